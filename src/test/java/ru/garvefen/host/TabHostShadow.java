/*
 * Makes getTabWidget search the tab host's own view tree for the standard tabs ID, so it works
 * before the host is attached to an activity.
 */
package ru.garvefen.host;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost finds its TabWidget through the activity, so a tab host in a fragment's
 * view that is not attached yet has none; on a phone the tab host holds its own.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    @RealObject
    private TabHost realTabHost;

    @Implementation
    protected TabWidget getTabWidget() {
        // Null when no view inside the host carries android.R.id.tabs.
        return realTabHost.findViewById(android.R.id.tabs);
    }
}
