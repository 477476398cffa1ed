/*
 * A CustomSwitch that detaches its checked-change listener while saved instance state is restored,
 * so restoring the checked flag does not reach the listener.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

public class DoNotNotifyOnRestoreStateSwitcher extends CustomSwitch {

    public DoNotNotifyOnRestoreStateSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DoNotNotifyOnRestoreStateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        setOnCheckedChangeListenerEnabled(false);
        // Restoring the state can set the checked flag; the listener is detached around this call
        // and reattached afterwards.
        super.onRestoreInstanceState(state);
        setOnCheckedChangeListenerEnabled(true);
    }
}
