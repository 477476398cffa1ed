/*
 * Marker interface with no methods, used as the type that CommandHandler handles.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

public interface ViewCommand {
}
