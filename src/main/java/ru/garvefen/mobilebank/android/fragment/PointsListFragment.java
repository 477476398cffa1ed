/*
 * Lists map points near the device as a paged pull-to-refresh list inside a parent PointsFragment,
 * which it registers with as the search receiver while attached. Location results from
 * LocationHelper switch the location status views and start a load from page 0. Search queries and
 * pulls also go through loadPoints, which resets the list, skips, or fetches the next page from
 * the web service. showPoints groups each response into whole-kilometre sections, appends it to
 * the adapter and filters it by the checked segment (ATM, branch or all). Tapping a point either
 * returns it to the calling activity or opens its details, depending on an intent flag.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebank.android.adapter.PointAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.config.CacheDurations;
import ru.garvefen.mobilebanksdk.display.LocationHelper;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;
import ru.garvefen.mobilebanksdk.ui.segmentedcontrol.SegmentedGroup;

/**
 * Fragment for display map points in list view
 */
public class PointsListFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        PointsFragment.SearchListener {

    /**
     * Enum for describe state for location view
     */
    private enum LocationState {
        /**
         * data is loading
         */
        LOADING,
        /**
         * our position is not determined
         */
        NO_LOCATION,
        /**
         * loading is completed, position is calculated
         */
        NORMAL
    }

    private final String logTag = "PointList";

    /**
     * These ids go to the segment buttons built in setupSegments. applySegmentFilter maps each one
     * to an adapter filter type, and onViewCreated may check one of them based on the intent's
     * types.
     */
    private final int atmId = 101;
    private final int branchId = 102;
    private final int allId = 103;

    @BindView(R.id.no_data_lable)
    View noDataView;
    @BindView(R.id.no_location)
    View locationNoView;
    @BindView(R.id.location_loading)
    View locationLoadingView;
    @BindView(R.id.branch_list)
    PullToRefreshListView pointsListView;
    @BindView(R.id.scope)
    SegmentedGroup segmentedGroup;

    /**
     * Null until the first response reaches showPoints, and set back to null by resetList.
     * applySegmentFilter does nothing while it is null.
     */
    private PointAdapter adapter;
    private PointsFragment pointsFragment;
    private boolean forSelect;
    private List<MapPoint.PointType> types;
    private LocationHelper locationProvider = new LocationHelper();
    /**
     * The last page requested. It becomes Integer.MAX_VALUE once a response brings no points,
     * which makes later loads for the same query and place stop early in loadPoints.
     */
    private int page;
    /**
     * The location the current list was loaded for. A null value here forces loadPoints to reset
     * the list.
     */
    private Location location;
    private Subscription subscription;
    private ErrorHandler errorHandler;
    /**
     * Starts as an empty string rather than null because loadPoints calls this.query.equals on it.
     */
    private String query = "";
    //used to find where need to change section title, because need provide sections for lists
    private int lastDistanceKm = -1;

    @Override
    public void onAttach(Context context) {
        Log.d(logTag, "onAttach");
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent == null || !(parent instanceof PointsFragment)) {
            throw new RuntimeException("Fragment must be child of PointsMapFragment");
        }
        pointsFragment = (PointsFragment) parent;
        // Lets the parent forward search queries here; onDetach clears the reference again.
        pointsFragment.listSearch = this;
        // "is_for_select" makes taps return the point as the activity result instead of opening
        // details. "types" preselects a segment and hides the segment bar.
        forSelect = getActivity().getIntent().getBooleanExtra("is_for_select", false);
        types = (List<MapPoint.PointType>) getActivity().getIntent().getSerializableExtra("types");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.point_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the setup calls below and the location callback all use
        // the bound views.
        ButterKnife.bind(this, view);

        errorHandler = new ErrorHandler(getContext());
        setupLocationViews();
        setupPointsList();
        setupSegments();
        if (types != null) {
            // For example, types [ATM, BRANCH] checks "all" and [ATM] checks the ATM segment. A
            // list with neither type leaves "all", checked by setupSegments, in place; the bar is
            // hidden in every case.
            if (types.containsAll(Arrays.asList(MapPoint.PointType.ATM, MapPoint.PointType.BRANCH))) {
                segmentedGroup.check(allId);
            } else if (types.contains(MapPoint.PointType.ATM)) {
                segmentedGroup.check(atmId);
            } else if (types.contains(MapPoint.PointType.BRANCH)) {
                segmentedGroup.check(branchId);
            }
            segmentedGroup.setVisibility(View.GONE);
        }
        // Location is requested after the views are bound, because location results update those
        // views.
        locationProvider.requestLocation(this::onLocationResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        if (context != null) {
            locationProvider.connect(context);
        }
    }

    @Override
    public void onPause() {
        locationProvider.disconnect();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PointsFragment parent = (PointsFragment) getParentFragment();
        // Undoes the registration made in onAttach so the parent stops sending searches to a
        // detached fragment.
        parent.listSearch = null;
    }

    private void onLocationResult(LocationHelper.Status status, Location location) {
        // Both failure statuses show the retry view. ERROR also shows a message, and
        // SHOULD_ENABLE_GPS offers the system location settings.
        switch (status) {
            case OK:
                showLocationState(LocationState.NORMAL);
                reloadForLocation(location);
                break;
            case ERROR:
                showLocationState(LocationState.NO_LOCATION);
                errorHandler.showMessage(R.string.error_noserver_connect);
                break;
            case SHOULD_ENABLE_GPS:
                showLocationState(LocationState.NO_LOCATION);
                showLocationSettingsDialog(getContext());
                break;
            default:
                break;
        }
    }

    private void showLocationSettingsDialog(Context context) {
        // getContext is null once the fragment is detached, and no dialog is built then.
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setMessage(R.string.ask_location_settings)
                .setNegativeButton(R.string.cancel, (dialog, which) -> onSettingsCancelled(dialog, which))
                .setPositiveButton(R.string.points_device_settings, (dialog, confirm) -> onSettingsConfirmed(dialog, confirm))
                .create()
                .show();
    }

    private static void onSettingsCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onSettingsConfirmed(DialogInterface dialog, int confirm) {
        openLocationSettings();
        dialog.dismiss();
    }

    private void openLocationSettings() {
        try {
            // Any failure to start the settings screen is logged instead of propagating, for
            // example when no activity handles the intent.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception e) {
            Log.e(logTag, "Cannot open activity for change location settings", e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        applySegmentFilter(checkedId, null);
    }

    private void setupPointsList() {
        // Pulling from the end calls onListRefresh, which asks for page + 1, so a pull loads more
        // points rather than reloading.
        pointsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pointsListView.setShowIndicator(false);
        pointsListView.setEmptyView(noDataView);
        pointsListView.setOnRefreshListener(this::onListRefresh);
        pointsListView.setOnItemClickListener(this::onPointClicked);
        // adapter is still null at this point; showPoints sets the real one after data arrives.
        pointsListView.setAdapter(adapter);
    }

    private void onListRefresh(PullToRefreshBase refreshView) {
        loadPoints(location, query, page + 1);
    }

    private void onPointClicked(AdapterView<?> parent, View view, int position, long id) {
        Result<MapPoint> item = (Result<MapPoint>) parent.getAdapter().getItem(position);
        onPointItemSelected(item);
    }

    private void onPointItemSelected(Result<MapPoint> item) {
        // Taps on items that are null or carry no value do nothing.
        if (item == null || item.getValue() == null) {
            return;
        }
        if (forSelect) {
            returnSelectedPoint(item.getValue());
        } else {
            pointsFragment.openPointDetails(item.getValue());
        }
    }

    private void returnSelectedPoint(MapPoint point) {
        Intent result = new Intent();
        result.putExtra("branche", point);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    private void setupSegments() {
        // Clearing first means a repeated setup does not duplicate the buttons.
        segmentedGroup.removeAllViews();
        // Button order depends on the bank flavor; "all" always comes last and is checked by
        // default.
        if (BankFlavor.getCurrent() != BankFlavor.BOA) {
            addSegmentButton(atmId, R.string.bancomat);
            addSegmentButton(branchId, R.string.office);
        } else {
            addSegmentButton(branchId, R.string.office);
            addSegmentButton(atmId, R.string.bancomat);
        }
        addSegmentButton(allId, R.string.all);
        segmentedGroup.setTintColor(ContextCompat.getColor(getContext(), R.color.main_color));
        segmentedGroup.setOnCheckedChangeListener(this);
        // This check fires onCheckedChanged, but applySegmentFilter returns early while there is
        // no adapter.
        segmentedGroup.check(allId);
    }

    private void addSegmentButton(int id, @StringRes int labelRes) {
        RadioButton segment = (RadioButton) LayoutInflater.from(getContext())
                .inflate(R.layout.segment_item, segmentedGroup, false);
        segment.setId(id);
        segment.setText(labelRes);
        segmentedGroup.addView(segment);
    }

    private void requestLocation() {
        Context context = getContext();
        if (context == null) return;
        // Reconnects before requesting, so both the retry view and refreshPoints start from a new
        // connection.
        locationProvider.disconnect();
        locationProvider.connect(context);
        locationProvider.requestLocation(this::onLocationResult);
    }

    private void setupLocationViews() {
        locationNoView.setVisibility(View.GONE);
        locationLoadingView.setVisibility(View.GONE);
        // The "no location" view doubles as the retry button.
        locationNoView.setOnClickListener(this::onLocationRetryClicked);
    }

    private void onLocationRetryClicked(View view) {
        requestLocation();
    }

    /**
     * Change visibility of elements of this view. Do it when our position changed
     */
    private void showLocationState(LocationState state) {
        switch (state) {
            case LOADING:
                locationNoView.setVisibility(View.GONE);
                locationLoadingView.setVisibility(View.VISIBLE);
                break;
            case NO_LOCATION:
                locationNoView.setVisibility(View.VISIBLE);
                locationLoadingView.setVisibility(View.GONE);
                break;
            case NORMAL:
                locationNoView.setVisibility(View.GONE);
                locationLoadingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Start loading when our position changes
     */
    private void reloadForLocation(Location location) {
        // Restarting at page 0 also restarts the section titles, so the first point gets a new
        // distance header.
        lastDistanceKm = -1;
        loadPoints(location, query, 0);
    }

    /**
     * Start loading when search query changed
     * @param query - text query, for filtering points in API
     */
    @Override
    public void search(String query) {
        lastDistanceKm = -1;
        loadPoints(location, query, 0);
    }

    /**
     * Clear list an reset all search position variables
     */
    private void resetList() {
        // Dropping the adapter is what empties the list; showPoints then creates a new one.
        page = 0;
        pointsListView.setAdapter(null);
        adapter = null;
    }

    /**
     * Load new points
     * @param location - position which used for finding points in area
     * @param query - user's text query
     * @param page - page number
     */
    private void loadPoints(final Location location, final String query, final int page) {
        if (!isAdded() || location == null) {
            return;
        }
        // A changed query, a location that moved by any nonzero distance, or no earlier location
        // resets the list. Otherwise, asking again for the current page, or for any page after the
        // data ran out, only ends the pull spinner. Example: with the same query and place and
        // page 1 loaded, a pull asks for page 2 and loads it. Once an empty page has set
        // MAX_VALUE, the next pull stops here.
        if ((!this.query.equals(query)) || (this.location == null || distanceBetween(this.location, location) > 0)) {
            resetList();
        } else if (this.page == page || this.page == Integer.MAX_VALUE) { // if current page is equal to required that no need load more points
            pointsListView.onRefreshComplete();
            return;
        }
        // The fields are updated before the request, so the next call compares against this one.
        this.location = location;
        this.query = query;
        this.page = page;
        // Only one request stays live. An older request is cancelled so its late reply cannot
        // append to the new list.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        ((PointsFragment) getParentFragment()).setProgressVisible(true);
        subscription = WebService.getPointsByLocation(CacheDurations.day, location, page, query)
                .subscribe(new Action1<PointsResponse>() {
                    @Override
                    public void call(PointsResponse pointsResponse) {
                        pointsFragment.setProgressVisible(false);
                        // The parent's progress is hidden regardless, but this fragment's views
                        // are touched only while it is added.
                        if (!isAdded()) return;
                        pointsListView.onRefreshComplete();
                        if (!pointsResponse.isSuccess()) {
                            errorHandler.handle(pointsResponse);
                            return;
                        }
                        if (pointsResponse.getPoints() == null || pointsResponse.getPoints().isEmpty()) {
                            // An empty or missing page marks the end of the data, so later pulls
                            // stop in loadPoints without a request.
                            PointsListFragment.this.page = Integer.MAX_VALUE;
                        }
                        showPoints(pointsResponse.getPoints() != null ? pointsResponse.getPoints() : new ArrayList<MapPoint>());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        pointsFragment.setProgressVisible(false);
                        if (!isAdded()) return;
                        pointsListView.onRefreshComplete();
                        errorHandler.handleThrowable(throwable);
                    }
                });
    }

    /**
     * Show points to user
     * @param points - points to show
     */
    public void showPoints(List<MapPoint> points) {
        //remember scroll position
        int scrollPos = pointsListView.getRefreshableView().getFirstVisiblePosition();
        int scrollTop = 0;
        // The top offset of the first visible row keeps a partial scroll. It stays 0 when no rows
        // are shown.
        View scrollView = pointsListView.getRefreshableView().getChildAt(0);
        if (scrollView != null) {
            scrollTop = scrollView.getTop();
        }
        // need iterate list and create section titles if distance was changed
        List<Result> pointList = new ArrayList<>();
        for (MapPoint point : points) {
            // Integer division floors metres to whole kilometres. Example: 350, 900, 1200 and 2500
            // m give 0, 0, 1 and 2, so headers go before the first, third and fourth points.
            // lastDistanceKm carries over between pages, so a page that continues at 2 km adds no
            // header.
            int currentDistance = point.getDistance() / 1000;
            // distance from points is order from less to more, so we just find increasing
            if (currentDistance > lastDistanceKm) {
                lastDistanceKm = currentDistance;
                Result<String> titleItem = new Result<>(distanceTitle(currentDistance));
                pointList.add(titleItem);
            }
            Result<MapPoint> item = new Result<>(point);
            pointList.add(item);
        }
        if (adapter == null) {
            adapter = new PointAdapter(getActivity());
        }
        // New rows are appended to the existing ones rather than replacing them.
        adapter.addPoints((List) pointList);

        // need maintain scroll position when update list
        int top = scrollTop;
        // android.widget.Filter runs its work off the main thread. Attaching the adapter and
        // restoring the saved position and offset in the completion callback makes the restore see
        // the filtered rows.
        applySegmentFilter(segmentedGroup.getCheckedRadioButtonId(), pos -> {
            pointsListView.setAdapter(adapter);
            pointsListView.getRefreshableView().setSelectionFromTop(scrollPos, top);
        });
    }

    /**
     * Get title for section
     * @param distance - distance to show in title
     */
    private String distanceTitle(int distance) {
        // The title shows the upper bound of the bucket: a point at 1.2 km falls in bucket 1 and
        // is labelled 2.
        return String.format(getString(R.string.distance_title), distance + 1);
    }

    /**
     * Get distance between locations
     */
    private static double distanceBetween(Location start, Location end) {
        // The result is in metres, computed by SphericalUtil on a spherical Earth; a missing side
        // counts as no movement.
        if (start == null || end == null) return 0;
        LatLng loc1 = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng loc2 = new LatLng(end.getLatitude(), end.getLongitude());
        return SphericalUtil.computeDistanceBetween(loc1, loc2);
    }

    /**
     * Start full reload points from API
     */
    public void refreshPoints() {
        // A refresh goes through a new location fix. The reload then comes from onLocationResult
        // and starts again at page 0.
        requestLocation();
    }

    /**
     * Start filtering for already loaded points
     */
    public void applySegmentFilter(int checkedId, Filter.FilterListener filterListener) {
        // Nothing is loaded yet; showPoints applies the checked segment once data arrives.
        if (adapter == null) return;
        // An id outside the three segments leaves the previous filter type unchanged.
        switch (checkedId) {
            case atmId:
                adapter.filterType = PointAdapter.TYPE_ATM;
                break;
            case branchId:
                adapter.filterType = PointAdapter.TYPE_BANK;
                break;
            case allId:
                adapter.filterType = PointAdapter.TYPE_BANK_ATM;
                break;
        }
        // The constraint is null; the segment choice reaches the filter through the adapter's
        // filterType field set above.
        adapter.getFilter().filter(null, filterListener);
    }

}
