/*
 * A RelativeLayout that inflates view_image_slider into itself and keeps references to the
 * ViewPager and DotPageIndicator it contains. In the layout editor preview it only tints its
 * background.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ru.garvefen.mobilebanksdk.R;

public class ImageSliderView extends RelativeLayout {

    private ViewPager viewPager;
    private DotPageIndicator indicator;

    public ImageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated children directly to this layout.
        inflater.inflate(R.layout.view_image_slider, this);

        // In the preview the lookups are skipped, so both fields stay null.
        if (isInEditMode()) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_view_in_edit_mode));
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (DotPageIndicator) findViewById(R.id.indicator);
    }

}
