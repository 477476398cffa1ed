/*
 * Draws its radio buttons as segments whose text and background colors switch on the checked
 * state. Four color fields hold the current palette. Each setter changes part of the palette and
 * then restyles every existing child, while onViewAdded styles children as they arrive. Buttons
 * inflated from XML and buttons added later therefore both take the palette in force at that
 * moment. Children that are not RadioButtons are left untouched.
 */
package ru.garvefen.mobilebanksdk.ui.segmentedcontrol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Horizontal RadioGroup drawn as a segmented control: the checked segment takes the active text and
 * background colors, the others the inactive ones.
 */
public class SegmentedGroup extends RadioGroup {

    /**
     * Until a setter runs, checked segments show white text on black and the others black text on
     * white.
     */
    private int activeTextColor = Color.WHITE;
    private int activeBackgroundColor = Color.BLACK;
    private int inactiveTextColor = Color.BLACK;
    private int inactiveBackgroundColor = Color.WHITE;

    public SegmentedGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Checked segments get white text on the tint, the others tint text on white.
     */
    public void setTintColor(int tintColor) {
        activeTextColor = Color.WHITE;
        activeBackgroundColor = tintColor;
        inactiveTextColor = tintColor;
        inactiveBackgroundColor = Color.WHITE;
        updateSegments();
    }

    public void setActiveColors(int textColor, int backgroundColor) {
        activeTextColor = textColor;
        activeBackgroundColor = backgroundColor;
        updateSegments();
    }

    public void setInactiveColors(int textColor, int backgroundColor) {
        inactiveTextColor = textColor;
        inactiveBackgroundColor = backgroundColor;
        updateSegments();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateSegment(child);
    }

    private void updateSegments() {
        for (int i = 0; i < getChildCount(); i++) {
            updateSegment(getChildAt(i));
        }
    }

    private void updateSegment(View child) {
        if (!(child instanceof RadioButton)) {
            return;
        }
        // State sets are matched in order and the first match wins, so the checked entry must come
        // before the empty set. The empty set matches every state and acts as the fallback;
        // swapping the two would leave checked segments in the inactive colors.
        int[][] states = {{android.R.attr.state_checked}, {}};
        ((RadioButton) child).setTextColor(new ColorStateList(states, new int[]{activeTextColor, inactiveTextColor}));

        // Each child gets its own drawable built from the current colors, so a later setter call
        // replaces it rather than changing a shared one.
        StateListDrawable background = new StateListDrawable();
        background.addState(states[0], new ColorDrawable(activeBackgroundColor));
        background.addState(states[1], new ColorDrawable(inactiveBackgroundColor));
        child.setBackground(background);
    }
}
