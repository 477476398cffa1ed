/*
 * Hosts a tab screen of points, a list tab and, unless opened for selection, a map tab, with a
 * shared search field and progress bar. Text input, the keyboard action and the toolbar search
 * item are routed to whichever of the public listSearch or mapSearch listeners matches the current
 * tab. Tab fragments call back into setProgressVisible, getErrorHandler and openPointDetails.
 * Location permissions are requested once the view exists; a grant refreshes the list tab and asks
 * the map tab for the location.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import ru.garvefen.mobilebank.android.activity.info.PointsActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.PermissionHelper;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.ui.views.SuggestionEditText;

public class PointsFragment extends Fragment {
    private FragmentTabHost tabHost;
    private SuggestionEditText searchEdit;
    private ProgressBar loadingBar;
    private boolean forSelect;
    /**
     * Created in onCreateView and handed to tab fragments through getErrorHandler.
     */
    protected ErrorHandler errorHandler;

    /**
     * Public so a tab fragment can register itself; the map tab sets and clears mapSearch itself.
     */
    public SearchListener listSearch;
    public SearchListener mapSearch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Intent intent = getActivity().getIntent();
        // Read in onAttach so forSelect is already known when onCreateView decides which tabs to
        // add.
        forSelect = intent.getBooleanExtra("is_for_select", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_points, container, false);

        tabHost = (FragmentTabHost)view.findViewById(R.id.tab_host);
        // Using the child fragment manager makes the tab fragments children of this one, so they
        // reach it via getParentFragment. The tab tags "list" and "map" are also the fragment tags
        // that onLocationPermissionGranted looks up.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.content);

        tabHost.addTab(createTabIndicator(tabHost.newTabSpec("list"), R.string.list),
                PointsListFragment.class, null);
        if (!forSelect) {
            tabHost.addTab(createTabIndicator(tabHost.newTabSpec("map"), R.string.map),
                    PointsMapFragment.class, null);
        }
        tabHost.getTabWidget().setShowDividers(0);

        errorHandler = new ErrorHandler(getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.atm_map);

        searchEdit = (SuggestionEditText) view.findViewById(R.id.edit_search);
        loadingBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Switching to the map hides the soft keyboard. On any tab change the search field
                // and progress bar are hidden, while the typed text stays in the field.
                if (tabId.equals("map")) {
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tabHost.getWindowToken(), 0);
                }

                searchEdit.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
        });
        searchEdit.setTextInputListener(new SuggestionEditText.TextInputListener() {
            @Override
            public void onTextInput(Editable s) {
                // Each text change searches the current tab, so the listeners get every
                // intermediate query.
                searchCurrentTab(s.toString());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchCurrentTab(v.getText().toString());
                // Returning true consumes the editor action whatever its actionId, after searching
                // with the field's current text.
                return true;
            }
        });

        // Requested each time the view is created; the answer comes back in
        // onRequestPermissionsResult under locationRequestCode.
        PermissionHelper.requestPermissions(PointsFragment.this,
                locationPermissions, locationRequestCode,
                R.string.request_location_permission_rationale_title,
                R.string.request_location_permission_rationale_message);
    }

    /**
     * Instance fields are set before any lifecycle method runs, so onViewCreated can use them
     * although they are declared below it.
     */
    private final int locationRequestCode = 1;
    private final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public TabHost.TabSpec createTabIndicator(TabHost.TabSpec tabSpec, int labelResId) {
        // Each tab gets its own inflated indicator view that holds the label text.
        View tabIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.tabhost, null);
        TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
        title.setText(getString(labelResId));
        return tabSpec.setIndicator(tabIndicator);
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void openPointDetails(MapPoint point) {
        // A null point is ignored; otherwise PointsActivity is started with action 1 and the point
        // as extras.
        if (point != null) {
            Intent detailsIntent = new Intent(getActivity(), PointsActivity.class);
            detailsIntent.putExtra("action", 1);
            detailsIntent.putExtra("point", point);
            getActivity().startActivity(detailsIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String permissions[],
            @NonNull int[] grantResults) {

        // Results with other request codes are dropped without calling super. A denial is passed
        // on to super.
        if (requestCode == locationRequestCode) {
            if (PermissionHelper.allGranted(grantResults)) {
                onLocationPermissionGranted();
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void onLocationPermissionGranted() {
        // A tab fragment that doesn't exist yet, such as the map tab in select mode, is found as
        // null, fails instanceof and is skipped.
        Fragment listFragment = getChildFragmentManager().findFragmentByTag("list");
        if (listFragment instanceof PointsListFragment) {
            PointsListFragment pointsListFragment = (PointsListFragment) listFragment;
            pointsListFragment.refreshPoints();
        }

        Fragment mapFragment = getChildFragmentManager().findFragmentByTag("map");
        if (mapFragment instanceof PointsMapFragment) {
            PointsMapFragment pointsMapFragment = (PointsMapFragment) mapFragment;
            pointsMapFragment.requestLocation();
        }
    }

    public void setProgressVisible(boolean visible) {
        // The bar shows only while the search field is visible; for example, visible true with the
        // field GONE still gives GONE.
        loadingBar.setVisibility(visible && searchEdit.getVisibility() == View.VISIBLE
           ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            // The search item toggles the field. If the field is open, the bar is hidden and the
            // listener gets an empty query before the field closes. If the field is closed, the
            // listener gets the current text and the field opens.
            SearchListener listener = tabHost.getCurrentTabTag() == "list" ? listSearch : mapSearch;
            if (searchEdit.getVisibility() == View.VISIBLE) {
                loadingBar.setVisibility(View.GONE);
                listener.search("");
            } else {
                listener.search(searchEdit.getText().toString());
            }
            searchEdit.setVisibility(searchEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void searchCurrentTab(String str) {
        // A tab tag other than list or map searches nothing.
        switch (tabHost.getCurrentTabTag()) {
            case "list":
                listSearch.search(str);
                break;
            case "map":
                mapSearch.search(str);
                break;
        }
    }

    public interface SearchListener {
        void search(String query);
    }
}
