package ru.garvefen.mobilebank.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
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
        ListView list = (ListView) pull.getRefreshableView();

        // the fake bank's 13 ATMs and 6 branches near the device, under distance titles
        List<String> rows = rows(list.getAdapter());
        assertEquals(19, points(rows));
        assertEquals(String.format(screen.getString(R.string.distance_title), 2), rows.get(0));
        assertEquals("ATM 1", rows.get(1));
        assertEquals("Branch 4", rows.get(rows.size() - 1));

        InfoSteps.tap(host, R.string.office);
        rows = rows(list.getAdapter());
        assertEquals(6, rows.size());
        assertTrue(rows.get(0).startsWith("Branch"));
        InfoSteps.tap(host, R.string.all);

        // pulled up at the end: the next page joins the list
        list.setSelection(list.getAdapter().getCount() - 1);
        host.run(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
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
        assertEquals(19, points(rows(list.getAdapter())));
    }

    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Result<?> row = (Result<?>) adapter.getItem(i);
            rows.add(row.isText() ? row.getText() : ((MapPoint) row.getValue()).getName());
        }
        return rows;
    }

    private static int points(List<String> rows) {
        int count = 0;
        for (String row : rows) {
            if (row.startsWith("ATM") || row.startsWith("Branch")) {
                count++;
            }
        }
        return count;
    }
}
