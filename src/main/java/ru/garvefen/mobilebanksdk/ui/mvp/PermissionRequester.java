/*
 * Asks for the named permissions, with int title and message values, and reports the outcome to a
 * ConfirmCallback.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

public interface PermissionRequester {
    void requestPermissions(ConfirmCallback confirmCallback, String[] strings, int title, int message);
}
