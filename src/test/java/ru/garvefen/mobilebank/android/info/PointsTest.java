/*
 * Exercises the ATM and branch screen reached from the login screen's tab bar: first as a list,
 * then on the map, down to one point's details and the navigation hand-off. The device is placed
 * with InfoSteps.placeDevice before launch, so the screen starts from that position. rows turns
 * each adapter item into a title or a point name, and points counts only the names starting with
 * ATM or Branch. installGoogleMaps registers a navigation target so the route intent has an
 * activity to go to.
 */
package ru.garvefen.mobilebank.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import android.support.v4.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import ru.garvefen.mobilebank.android.activity.info.PointsActivity;
import ru.garvefen.mobilebanksdk.display.TileKeys;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.fragment.PointsFragment;
import ru.garvefen.mobilebank.android.fragment.PointsMapFragment;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** Jobs 60-62: ATMs and branches from the login screen's tab bar, as a list, on the map, in detail. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    private final AppHost host = new AppHost();

    @Test
    public void listSortsByDistanceFiltersPagesAndSearches() {
        InfoSteps.placeDevice(55.75, 37.61);
        host.launch(Duration.ofSeconds(5));
        Activity screen = InfoSteps.tap(host, R.string.tabbar_atm_map);
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.branch_list);
        // The pull-to-refresh wrapper holds the ListView that actually has the adapter.
        ListView list = (ListView) pull.getRefreshableView();

        // the fake bank's 13 ATMs and 6 branches near the device, under distance titles
        List<String> rows = rows(list.getAdapter());
        assertEquals(19, points(rows));
        // The first row is a distance title formatted with 2, followed by points in order of
        // distance: ATM 1 nearest, Branch 4 last.
        assertEquals(String.format(screen.getString(R.string.distance_title), 2), rows.get(0));
        assertEquals("ATM 1", rows.get(1));
        assertEquals("Branch 4", rows.get(rows.size() - 1));

        InfoSteps.tap(host, R.string.office);
        rows = rows(list.getAdapter());
        // With the office filter there are six rows, all branches and no distance titles.
        assertEquals(6, rows.size());
        assertTrue(rows.get(0).startsWith("Branch"));
        InfoSteps.tap(host, R.string.all);

        // pulled up at the end: the next page joins the list
        list.setSelection(list.getAdapter().getCount() - 1);
        host.run(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // A drag from y 400 up to y 100 at the end of the list is the pull-up gesture. 38 points
        // means a second page of 19 joined the first.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        host.run(Duration.ofSeconds(2));
        assertEquals(38, points(rows(list.getAdapter())));

        // a search starts again from the first page
        shadowOf(screen).clickMenuItem(R.id.search);
        EditText search = (EditText) screen.findViewById(R.id.edit_search);
        search.setText("Branch");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(Duration.ofSeconds(2));
        // 19, not 57, shows the search replaced the list with its first page instead of adding to
        // the 38.
        assertEquals(19, points(rows(list.getAdapter())));
    }

    @Test
    public void mapShowsThePointsOfEveryVisibleTile() {
        InfoSteps.placeDevice(55.9, 37.97);
        host.launch(Duration.ofSeconds(5));
        InfoSteps.tap(host, R.string.tabbar_atm_map);
        Activity screen = host.current();
        // what the phone's tab widget does on a tap (Robolectric's tab host wires no tab clicks)
        ((TabHost) screen.findViewById(R.id.tab_host)).setCurrentTabByTag("map");
        host.run(Duration.ofSeconds(1));
        PointsMapFragment mapTab = (PointsMapFragment) ((PointsFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).getChildFragmentManager().findFragmentByTag("map");
        // A one-element array lets the callback lambda store the map, since a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        mapTab.getMapAsync(ready -> map[0] = ready);
        // The host runs so the asynchronous callback fills map[0] before it is read.
        host.run(Duration.ofSeconds(3));

        // the camera went to the device, whose position lies where four tiles meet
        assertEquals(55.9, map[0].camera.target.latitude, 1e-9);
        // With 4 tiles, each answered with 19 points, 76 markers are expected, so a point in
        // several tiles gets one marker per tile.
        int tiles = TileKeys.getTileKeys(map[0].camera, map[0].getProjection()).size();
        assertEquals(4, tiles);
        // the fake bank answers every tile with all its 19 points
        assertEquals(19 * tiles, map[0].markers.size());

        // the info window of a point opens its details; the map icon hands the route to Google Maps
        Marker atm = null;
        // The loop does not stop at a match, so of the markers titled ATM 3 (one per tile) the
        // last one wins. If none matches, atm stays null.
        for (Marker marker : map[0].markers) {
            if ("ATM 3".equals(marker.getTitle())) {
                atm = marker;
            }
        }
        // Registered before the click so the route intent sent later can resolve to an activity.
        installGoogleMaps();
        map[0].onInfoWindowClickListener.onInfoWindowClick(atm);
        Activity details = host.run(Duration.ofSeconds(2));
        assertEquals(PointsActivity.class, details.getClass());
        assertTrue(host.visibleTexts().containsAll(Arrays.asList(
                details.getString(R.string.atm), "ATM 3", "Address3", "Full description3", "2.2 " + details.getString(R.string.km))));
        details.findViewById(R.id.show_map_icon).performClick();
        host.run(Duration.ofSeconds(1));
        Intent route = host.outside.get(host.outside.size() - 1);
        // The route targets the point's coordinates, not the device's, and is addressed to the
        // Maps package.
        assertEquals("google.navigation:q=55.768739,37.645571", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getPackage());
    }

    /** The phone has Google Maps, which takes navigation requests. */
    private static void installGoogleMaps() {
        // The DEFAULT category is needed because Android matches implicit activity intents only
        // against filters that declare it.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        packages.addIntentFilterForActivity(maps, filter);
    }

    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Result<?> row = (Result<?>) adapter.getItem(i);
            // Items are Result values: text ones are titles, and the rest hold a MapPoint whose
            // name is used.
            rows.add(row.isText() ? row.getText() : ((MapPoint) row.getValue()).getName());
        }
        return rows;
    }

    private static int points(List<String> rows) {
        int count = 0;
        for (String row : rows) {
            // Distance titles fall outside these prefixes, so only point names count. For example,
            // a title row plus ATM 1 gives 1.
            if (row.startsWith("ATM") || row.startsWith("Branch")) {
                count++;
            }
        }
        return count;
    }
}
