/*
 * Editor action listener that calls onAction only for its configured action id and only on the
 * key-up event, and reports that event as consumed.
 */
package ru.garvefen.mobilebanksdk.utils.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

public abstract class EditorActionListener implements TextView.OnEditorActionListener {

    private int actionId;

    public EditorActionListener(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(this.actionId == actionId) {
            // Actions that arrive with a null KeyEvent are not handled; returning false lets the
            // TextView apply its default behaviour.
            if(event!=null&& event.getAction()==KeyEvent.ACTION_UP) {
                onAction();
                return true;
            }
        }
        return false;
    }

    public abstract void onAction();
}
