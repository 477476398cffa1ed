/*
 * Callback with no arguments and no result, run through action().
 */
package ru.garvefen.mobilebanksdk.utils.actions;

public interface VoidAction {

    void action();
}
