/*
 * A horizontal row of page dots that follows a ViewPager. The number of dots comes from the XML
 * size attribute, setSize, or the pager adapter's count. rebuildDots inflates one child per page,
 * and setActive swaps images only on the previously active child and the newly active one. With
 * settingsDotEnabled, the last position uses card images instead of dot images. setViewPager moves
 * a page-change listener onto the given pager, and that listener feeds each selected page into
 * setActive.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.garvefen.mobilebanksdk.R;

public class DotPageIndicator extends LinearLayout {

    /**
     * These drawable ids are static, so all instances share them.
     */
    private static int dotActiveRes = R.drawable.icon_paginator_dot_card_customize;
    private static int dotInactiveRes = R.drawable.icon_paginator_dot_card_customize_inactive;

    private static int cardActiveRes = R.drawable.icon_paginator_card_customize;
    private static int cardInactiveRes = R.drawable.icon_paginator_card_customize_inactive;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();
    private int size = 0;
    /**
     * An index of -1 means no dot; previousActive is only the value active held before the latest
     * setActive call.
     */
    private int previousActive = -1;
    private int active = -1;
    private boolean settingsDotEnabled;

    public DotPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DotPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs,
                R.styleable.DotPageIndicator, 0, 0);

        try {
            // The size read from XML is only stored; no dots exist until setSize,
            // setSettingsDotEnable or setViewPager rebuilds them.
            size = a.getInt(R.styleable.DotPageIndicator_size, 0);
            settingsDotEnabled = a.getBoolean(R.styleable.DotPageIndicator_settingsDotEnable, false);
        } finally {
            a.recycle();
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        rebuildDots();
    }

    public int getActive() {
        return active;
    }

    /**
     * The previous index gets an inactive image first, then the new index gets an active image.
     * Indexes at or beyond size are skipped, so an active index that survives a shrink is kept but
     * not drawn. Example with size 4 and settingsDotEnabled, going from 2 to 3: child 2 gets
     * dotInactiveRes and child 3 gets cardActiveRes.
     */
    public void setActive(int active) {
        this.previousActive = this.active;
        this.active = active;

        if (this.previousActive != -1 && previousActive < size) {
            if (!settingsDotEnabled || previousActive != size - 1) {
                // Each inflated child is a ViewGroup whose first child is the ImageView being
                // swapped.
                ImageView dot = (ImageView) ((ViewGroup) getChildAt(previousActive)).getChildAt(0);
                dot.setImageResource(dotInactiveRes);
            } else if (previousActive == size - 1) {
                ImageView dot = (ImageView) ((ViewGroup) getChildAt(previousActive)).getChildAt(0);
                dot.setImageResource(cardInactiveRes);
            }
        }

        if (active != -1 && active < size) {
            if (!settingsDotEnabled || active != size - 1) {
                ImageView dot = (ImageView) ((ViewGroup) getChildAt(active)).getChildAt(0);
                dot.setImageResource(dotActiveRes);
            } else if (active == size - 1) {
                ImageView dot = (ImageView) ((ViewGroup) getChildAt(active)).getChildAt(0);
                dot.setImageResource(cardActiveRes);
            }
        }
    }

    private void rebuildDots() {
        if (size < 2) {
            // With fewer than two pages the row is INVISIBLE rather than GONE, so it keeps its
            // layout space.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        removeAllViews();
        for (int i = 0; i < size; i++) {
            // Inflating with a null parent drops the layout root's own layout params; addView then
            // gives the child default LinearLayout params.
            View dotPageView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_dot_page_indicator, null);
            addView(dotPageView);

            // Only the last child gets an initial image here, the inactive card; the other
            // children keep whatever image the inflated layout declares.
            if (settingsDotEnabled) {
                if (i == size - 1) {
                    ImageView cardImageView = (ImageView) ((ViewGroup) getChildAt(i)).getChildAt(0);
                    cardImageView.setImageResource(cardInactiveRes);
                }
            }
        }
        // Re-applies the current page to the new children. Because previousActive then equals
        // active, the index is first set inactive and then active, so the active image wins.
        if (this.active >= 0) {
            setActive(this.active);
        }
    }

    public void setSettingsDotEnable(boolean value) {
        this.settingsDotEnabled = value;
        rebuildDots();
    }

    /**
     * Pass null to detach. The old pager loses the listener first, so a replaced pager can no
     * longer move the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            // A size of 0 removes all dots and hides the row.
            setSize(0);
        } else {
            viewPager.addOnPageChangeListener(pageChangeListener);
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                // The count is read only once; later changes to the adapter's item count are not
                // observed, because only page selection is listened to.
                setSize(adapter.getCount());
            }
            // Without an adapter the size stays as it was, but the pager's current item is still
            // marked.
            setActive(viewPager.getCurrentItem());
        }
    }

    /**
     * Only onPageSelected acts; scroll progress and scroll state are ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setActive(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
