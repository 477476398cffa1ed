/*
 * A SwitchCompat that keeps its own copy of the checked-change listener, so the listener can be
 * detached and reattached around a state change and code can set the checked state without the
 * listener hearing about it.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CustomSwitch extends SwitchCompat {

    /**
     * Holds whatever was last passed to setOnCheckedChangeListener, including null; it is what
     * gets reattached after a silenced change.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedProgrammatically(boolean isChecked) {
        // With the listener detached, setChecked updates the state without calling it; the stored
        // listener is then attached again.
        setOnCheckedChangeListenerEnabled(false);
        super.setChecked(isChecked);
        setOnCheckedChangeListenerEnabled(true);
    }

    protected void setOnCheckedChangeListenerEnabled(boolean enabled) {
        // Goes straight to super so the stored copy is not overwritten with null while the
        // listener is disabled.
        super.setOnCheckedChangeListener(enabled ? checkedChangeListener : null);
    }
}
