/*
 * Settings screen: a list of settings items whose adapter comes from a settings provider. The
 * provider is created in the constructor, so it exists before any view is built. After the view is
 * inflated, onViewCreated finds the RecyclerView and gives it the provider's adapter, passing this
 * fragment in as the FragmentNavigator. The adapter can then call showFragment or
 * showFragmentWithTitle, which replace whatever is in the container holding this fragment and push
 * the change onto the back stack.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.garvefen.mobilebank.android.factory.SettingsFacilityFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.settings.SettingsProvider;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.utils.listeners.FragmentNavigator;

@SuppressWarnings({"WeakerAccess"})
public class SettingsFragment extends Fragment implements FragmentNavigator {
    // One provider per fragment instance, created eagerly in the constructor.
    private SettingsProvider settingsProvider;

    private RecyclerView recyclerView;


    public SettingsFragment() {
        settingsProvider = SettingsFacilityFactory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout_ attributes of the layout's root element are
        // not applied against the container.
        return inflater.inflate(R.layout.settings_main_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        setupRecycler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume, so returning from the back stack restores it
        // after showFragmentWithTitle has changed it.
        getActivity().setTitle(R.string.settings);
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Passing this as the navigator lets the adapter's items open sub-screens through
        // showFragment.
        recyclerView.setAdapter(settingsProvider.createAdapter(this));
    }

    @Override
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // This replaces the content of this fragment's parent view by its id. It needs getView()
        // to be non-null and the parent to have an id.
        transaction.replace(((ViewGroup) getView().getParent()).getId(), fragment);
        // With a null back-stack name, Back returns to this settings list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showFragmentWithTitle(Fragment fragment, @StringRes int resTitle) {
        getActivity().setTitle(getContext().getString(resTitle));
        showFragment(fragment);
    }
}
