/*
 * Reports as a single boolean whether the user confirmed.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

public interface ConfirmCallback {
    void onConfirmed(boolean confirmed);
}
