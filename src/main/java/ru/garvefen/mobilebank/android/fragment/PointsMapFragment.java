/*
 * Map tab of PointsFragment, showing points and group counts as markers loaded per map tile.
 * Camera changes are ignored while the map is touched and are debounced by one second. Each load
 * computes the visible tile keys, cancels outstanding requests, requests every tile with the
 * current search query, and clears the markers. Each response appends to points and groups and
 * adds markers. Clicking an info window either returns the matching point as the activity result
 * in select mode or opens its details through the parent.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.display.LocationHelper;
import ru.garvefen.mobilebanksdk.display.PermissionHelper;
import ru.garvefen.mobilebanksdk.display.TileKeys;
import ru.garvefen.mobilebanksdk.dto.common.LocationInfo;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config.CacheDurations;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;

public class PointsMapFragment extends SupportMapFragment
        implements OnMapReadyCallback, PointsFragment.SearchListener {
    /**
     * Null until onMapReady, which only happens when Play services and the location permissions
     * were available in onViewCreated; most map-using methods check it.
     */
    private GoogleMap map;
    /**
     * All points loaded since the last clearMarkers, searched by findPointByName when an info
     * window is clicked.
     */
    private List<MapPoint> points;
    private List<LocationInfo> groups;
    private ErrorHandler errorHandler;
    private HashSet<String> visibleIds;
    /**
     * clear() unsubscribes every request added so far and leaves the composite usable for later
     * adds, which a fresh load relies on.
     */
    private final CompositeSubscription pointsRequest = new CompositeSubscription();
    private boolean forSelect;
    /**
     * Set by TouchTrackingLayout; while true, camera changes schedule no load.
     */
    private boolean touched;

    private final LatLng defaultLocation = new LatLng(55.75, 37.617);
    private final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Posts the debounced load; its pending runnables are removed before each new one.
     */
    Handler handler = new Handler();
    private String searchQuery = "";

    private LocationHelper locationTracker = new LocationHelper();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        errorHandler = new ErrorHandler(getContext());

        // A parent that isn't PointsFragment throws here. Otherwise the parent's error handler
        // replaces the one just created, the lists are created, and this fragment registers as
        // mapSearch until onDetach.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof PointsFragment) {
            errorHandler = ((PointsFragment)getParentFragment()).getErrorHandler();
            points = new ArrayList<>();
            groups = new ArrayList<>();
            ((PointsFragment)parent).mapSearch = this;
        } else {
            throw new RuntimeException("Fragment must be child of PointsMapFragment");
        }

        Intent intent = getActivity().getIntent();
        // Select mode comes from the same intent extra the parent reads.
        forSelect = intent.getBooleanExtra("is_for_select", false);
    }

    private TouchTrackingLayout touchLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view is wrapped so every touch passes through TouchTrackingLayout before
        // reaching the map.
        FrameLayout v = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        touchLayout = new TouchTrackingLayout(getActivity());
        touchLayout.addView(v);
        return touchLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int status = api.isGooglePlayServicesAvailable(getContext());

        // Without Play services the view is hidden and no map is requested. Without the
        // permissions no map is requested either, so map stays null and search only stores the
        // query.
        if (status != ConnectionResult.SUCCESS ) {
            view.setVisibility(View.INVISIBLE);
        } else if (PermissionHelper.hasPermissions(getContext(), locationPermissions)){
            getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.map = googleMap;

        // Enabling the my-location layer relies on the location permissions that onViewCreated
        // checked before getMapAsync.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setBuildingsEnabled(true);

        requestLocation();

        GoogleMap.OnMyLocationChangeListener moveCameraListener = new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // The first location fix animates to zoom 11, then the listener removes itself so
                // later fixes leave the camera alone.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 11));
                googleMap.setOnMyLocationChangeListener(null);
            }
        };

        googleMap.setOnMyLocationChangeListener(moveCameraListener);
        googleMap.setOnCameraChangeListener(config -> onCameraChanged(config));
        googleMap.setOnInfoWindowClickListener(marker -> onMarkerClicked(marker));
    }

    private void onCameraChanged(CameraPosition position) {
        scheduleVisibleLoad(position);
    }

    private void onMarkerClicked(Marker marker) {
        // Finds the first loaded point whose name equals the marker title; a null result is
        // ignored by onPointSelected.
        MapPoint point = findPointByName(marker.getTitle());
        onPointSelected(point);
    }

    private void onPointSelected(MapPoint point) {
        if (point == null) {
            return;
        }

        if (forSelect) {
            returnPointResult(point);
        } else {
            ((PointsFragment)getParentFragment()).openPointDetails(point);
        }
    }

    private void returnPointResult(MapPoint point) {
        Intent okResult = new Intent();
        // The point is returned under the key "branche", and the activity finishes at once.
        okResult.putExtra("branche", point);
        getActivity().setResult(Activity.RESULT_OK, okResult);
        getActivity().finish();
    }

    @Override
    public void onDetach() {
        // Clearing first means tile responses arriving after detach are no longer delivered to
        // callbacks that use the parent and errorHandler.
        pointsRequest.clear();
        errorHandler = null;
        super.onDetach();
        ((PointsFragment)getParentFragment()).mapSearch = null;
    }

    private void clearMarkers() {
        // The point and group lists are cleared together with the markers, so they keep describing
        // what is on the map.
        if (map != null) {
            map.clear();
            points.clear();
            groups.clear();
        }
    }

    public boolean isTouched() {
        return touched;
    }

    private void loadPoints(final String id, String query) {
        // The debounced runnable can fire after detach, so loading is skipped once the fragment is
        // no longer added.
        if (isAdded()) {
            PointsFragment parent = (PointsFragment)getParentFragment();
            // Each tile request shows the parent's progress bar, and each successful response
            // hides it again.
            parent.setProgressVisible(true);

            // Asks for one tile's points with the day cache duration and the query; errors go
            // through WebService.errorHandler with this fragment's handler.
            pointsRequest.add(WebService.getPoints(CacheDurations.day, id, query)
                .subscribe(new Action1<PointsResponse>() {
                    @Override
                    public void call(PointsResponse response) {
                        onPointsResponse(response);
                    }

                    public void onPointsResponse(PointsResponse response) {
                        PointsFragment parent = (PointsFragment)getParentFragment();
                        parent.setProgressVisible(false);

                        if (!response.isSuccess()) {
                            errorHandler.handle(response);
                        } else {
                            onPointsLoaded(response.getPoints(), response.getGroups());
                        }
                    }
                }, WebService.errorHandler(errorHandler)));
        }
    }

    private void addMarkers(List<MapPoint> tilePoints, List<LocationInfo> tileGroups) {
        if (map == null) {
            return;
        }

        // Null or empty lists add no markers.
        if (tilePoints != null && tilePoints.size() > 0) {
            for (MapPoint p : tilePoints) {
                addPointMarker(p);
            }
        }

        if (tileGroups != null && tileGroups.size() > 0) {
            for (LocationInfo g : tileGroups) {
                addGroupMarker(g);
            }
        }
    }

    private void addPointMarker(MapPoint p) {
        LatLng pos = new LatLng(p.getLatitude(), p.getLongitude());
        if (map != null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .title(p.getName())
                    .snippet(p.getAddress())
                    .icon(CardResources.mapMarkerIcon(p.getType()))
                    .position(pos);
            map.addMarker(markerOptions);
        }
    }

    private void addGroupMarker(LocationInfo l) {
        LatLng pos = new LatLng(l.getLatitude(), l.getLongitude());
        if (map != null) {
            // The group icon shows the sum of both counts; for example, 3 ATMs and 2 branches show
            // 5.
            int count = l.getAtmsCount() + l.getBranchesCount();
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(CardResources.numberedMarkerIcon(count))
                    .position(pos);
            map.addMarker(markerOptions);
        }
    }

    /**
     * Results are appended because every tile arrives in its own response; clearMarkers resets
     * them when the camera moves again.
     */
    private void onPointsLoaded(List<MapPoint> tilePoints, List<LocationInfo> tileGroups) {
        if (tilePoints != null) {
            points.addAll(tilePoints);
        }

        if (tileGroups != null) {
            groups.addAll(tileGroups);
        }

        addMarkers(tilePoints, tileGroups);
    }

    private MapPoint findPointByName(String name) {
        for (MapPoint p : points) {
            if (p.getName().equals(name)) {
                return p;
            }
        }

        return null;
    }

    @Override
    public void search(String query) {
        // The query is kept for every later tile load, not only this one.
        searchQuery = query;

        // Before the map is ready only the query is kept; it is used by the next load.
        if (map == null) {
            return;
        }
        CameraPosition position = map.getCameraPosition();
        scheduleVisibleLoad(position);
    }

    public void requestLocation() {
        locationTracker.requestLocation(
                (LocationHelper.Status status, Location location) ->
                        onLocationResult(status, location));
    }

    private void onLocationResult(LocationHelper.Status status, Location location) {
        // Jumps without animation to zoom 11; a status other than OK, or no map yet, changes
        // nothing.
        if (status == LocationHelper.Status.OK && map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 11));
        }
    }

    private void scheduleVisibleLoad(final CameraPosition position) {
        if (!isTouched()) {
            // Removing pending runnables keeps only the last change within a second; for example,
            // changes at 0, 400 and 900 ms give one load at 1900 ms.
            handler.removeCallbacksAndMessages(null);
            // Debounce camera changes before reloading the visible tiles
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HashSet<String> tiles = TileKeys.getTileKeys(position, map.getProjection());
                    // An empty tile set leaves the current requests and markers as they are.
                    if (tiles.size() > 0) {
                        // A new camera position cancels the requests of the previous one.
                        pointsRequest.clear();
                        for (String tile : tiles) {
                            loadPoints(tile, searchQuery);
                        }

                        clearMarkers();
                    }
                    // Recorded even when the set is empty.
                    visibleIds = tiles;
                }
            }, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getContext();
        // The location tracker is connected only while resumed and is disconnected in onPause.
        if (context != null) {
            locationTracker.connect(context);
        }
    }

    @Override
    public void onPause() {
        locationTracker.disconnect();
        super.onPause();
    }

    // Tracks whether the map is being touched so camera changes during a gesture don't trigger loading
    private class TouchTrackingLayout extends FrameLayout {

        public TouchTrackingLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only DOWN and UP change the flag, so a change that comes after UP is the first one
            // that can schedule a load.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touched = true;
                    break;
                case MotionEvent.ACTION_UP:
                    touched = false;
                    break;
            }
            // Every event is still passed on, so the map keeps receiving its gestures.
            return super.dispatchTouchEvent(ev);
        }
    }
}
