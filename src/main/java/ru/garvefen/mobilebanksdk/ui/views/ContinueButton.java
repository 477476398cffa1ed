/*
 * Wraps an inflated button and progress bar in a frame that takes the clicks. An integer state
 * decides whether the frame is enabled and whether the spinner shows. The state is kept so callers
 * can read it back.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ru.garvefen.mobilebanksdk.R;

/**
 * Form button with three states: 0 disabled, 1 enabled, 2 busy (disabled, with a progress spinner
 * over it). Click listeners are set on this view; the inner button only draws.
 */
public class ContinueButton extends FrameLayout {

    private Button button;
    private ProgressBar progress;
    /**
     * Starts at 1, enabled, before setButtonState has run, so the spinner keeps whatever
     * visibility the layout gives it.
     */
    private int state = 1;

    public ContinueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ContinueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_continue_button, this);
        button = (Button) findViewById(R.id.continue_button_text);
        progress = (ProgressBar) findViewById(R.id.continue_button_progress);
        // The frame itself must be clickable for listeners set on this view to fire.
        setClickable(true);

        // Without a text attribute the button reads "Continue".
        TypedArray ta = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // Index 0 is the only attribute requested, android:text.
        button.setText(ta.hasValue(0) ? ta.getText(0) : getContext().getText(R.string.continue_button_text));
        ta.recycle();
    }

    public void setButtonState(int state) {
        this.state = state;
        // Only 1 enables. The values 0 and 2, and any other value, disable, and only 2 shows the
        // spinner; for example 3 gives a disabled button with no spinner.
        setEnabled(state == 1);
        progress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    public int getState() {
        return state;
    }

    public void setText(@StringRes int textRes) {
        button.setText(textRes);
    }
}
