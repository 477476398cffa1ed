/*
 * Contract for a card's popup menu: it adds items for the given AtmCard, then handles a selected
 * item with a boolean result.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;

public interface PopupMenuHandler {
    void inflateMenu(PopupMenu popupMenu, AtmCard card);
    boolean onMenuItemSelected(Context context, MenuItem menuItem, AtmCard card);
}
