/*
 * Reports a new on/off state as a single boolean.
 */
package ru.garvefen.mobilebanksdk.ui.callbacks;

public interface ToggleListener {

    void onToggled(boolean toggled);

}
