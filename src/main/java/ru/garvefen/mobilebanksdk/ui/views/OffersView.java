/*
 * A vertical layout that holds a ViewPager of offer fragments and a DotPageIndicator beneath it.
 * setOffers installs a FragmentTabAdapter for the given offers and binds the indicator to the
 * pager, so the indicator takes its dot count from the adapter.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.Offer;
import ru.garvefen.mobilebanksdk.ui.adapters.FragmentTabAdapter;

public class OffersView extends LinearLayout {
    private ViewPager pager;
    private DotPageIndicator paginator;

    public OffersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OffersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_offers, this);
        if (isInEditMode()) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_view_in_edit_mode));
            return;
        }
        pager = (ViewPager) findViewById(R.id.pager);
        paginator = (DotPageIndicator) findViewById(R.id.paginator);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
        pager.setOffscreenPageLimit(0);
    }

    /**
     * The FragmentManager is handed to the adapter that creates the offer fragments; this method
     * needs the pager and indicator found in init, which are not set in the layout preview.
     */
    public void setOffers(FragmentManager fm, List<Offer> offers) {
        if (offers == null) {
            // A null list removes the adapter and detaches the indicator, which drops to size 0
            // and hides itself.
            pager.setAdapter(null);
            paginator.setViewPager(null);
            return;
        }
        pager.setAdapter(new FragmentTabAdapter(fm, offers));
        // The indicator is bound after the adapter is set, because setViewPager reads the
        // adapter's count at that moment.
        paginator.setViewPager(pager);
    }
}
