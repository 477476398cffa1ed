/*
 * Takes ViewCommand objects and handles each one passed to it.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

public interface CommandHandler {
    void handle(ViewCommand command);
}
