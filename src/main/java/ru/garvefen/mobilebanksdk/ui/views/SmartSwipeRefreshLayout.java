/*
 * A SwipeRefreshLayout with a fixed color scheme that lets the pull-to-refresh gesture start only
 * when a remembered scrollable descendant cannot scroll up. Each addView overload does the normal
 * add, then searches the added subtree for a ScrollView, ListView or RecyclerView. The match is
 * stored in scrollableChild, which canChildScrollUp then asks.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import ru.garvefen.mobilebanksdk.R;

public class SmartSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The last ScrollView, ListView or RecyclerView found in any added subtree; each new match
     * replaces the previous one.
     */
    private View scrollableChild;

    public SmartSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyColorScheme();
    }

    private void applyColorScheme() {
        // The refresh indicator cycles through these four color resources.
        setColorSchemeResources(
                R.color.swipe_refresh_color_scheme1,
                R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3,
                R.color.swipe_refresh_color_scheme4
        );
    }

    @Override
    public boolean canChildScrollUp() {
        // With no scrollable child this always reports true, so the refresh gesture never starts.
        // Otherwise refresh is allowed only when the child cannot scroll further up.
        return scrollableChild == null || scrollableChild.canScrollVertically(-1);
    }

    //******* Listening scrollable objects. Code for smart pull-to-refresh layout indicator *****

    @Override
    public void addView(View child) {
        super.addView(child);

        // The search runs after super.addView and covers only the children present in that subtree
        // at this moment; every overload below does the same.
        findScrollableChild(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);

        findScrollableChild(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);

        findScrollableChild(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);

        findScrollableChild(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        findScrollableChild(child);
    }

    /**
     * Indicating scroll-able object in {@link SwipeRefreshLayout}
     */
    private void findScrollableChild(View child) {
        // A match stops the descent, so views nested inside a matched one are not examined. Other
        // ViewGroups are searched depth-first, child by child, and later matches overwrite earlier
        // ones.
        if (child instanceof ScrollView || child instanceof ListView || child
                instanceof RecyclerView) {
            scrollableChild = child;
        } else if (child instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) child;

            for (int i = 0; i < parentView.getChildCount(); i++) {
                findScrollableChild(parentView.getChildAt(i));
            }
        }
    }

    //************************** End of scrollable objects ************************************
}
