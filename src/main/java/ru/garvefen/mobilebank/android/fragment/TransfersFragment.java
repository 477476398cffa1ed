/*
 * Lists the transfer modules that match the optional source and target menu entries passed in the
 * arguments. newInstance attaches the arguments. onViewCreated sets the title, binds the ListView
 * and calls loadList. loadList reads the two entries, gets the matching modules from ModuleLocator
 * and gives the adapter a fresh bundle that carries the same two entries on.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ru.garvefen.mobilebank.android.adapter.ModuleListAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.ModuleLocator;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

@SuppressWarnings("WeakerAccess")
public class TransfersFragment extends BaseFragment {
    private ListView listView;

    /**
     * The arguments may hold MenuEntry values under the keys "source" and "target". Either one, or
     * the whole bundle, may be missing.
     */
    public static TransfersFragment newInstance(Bundle arguments) {
        TransfersFragment fragment = new TransfersFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This uses the activity's inflater with a null root and ignores the inflater and
        // container passed in.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfers_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.transfers);
        listView = (ListView) view.findViewById(R.id.list);

        loadList();
    }

    private void loadList() {
        // Both entries stay null when there are no arguments. The nulls are passed on as they are
        // to listModules and to the bundle.
        MenuEntry menuSource = null, menuTarget = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            menuSource = (MenuEntry) arguments.getSerializable("source");
            menuTarget = (MenuEntry) arguments.getSerializable("target");
        }

        // The new bundle holds only these two keys, even if the arguments carry others. A missing
        // entry is stored as an explicit null value.
        Bundle bundle = new Bundle();
        bundle.putSerializable("source", menuSource);
        bundle.putSerializable("target", menuTarget);

        listView.setAdapter(new ModuleListAdapter(getContext(), ModuleLocator.listModules(menuSource, menuTarget), bundle));
    }
}
