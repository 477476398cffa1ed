/*
 * Describes a serializable menu entry: whether it passes an ItemFilter, its payload, its nullable
 * icon, title, subtitle and badge, and the view it builds for a context in a given
 * MenuFactory.LayoutMode.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.CardAccount;

public interface MenuEntry extends Serializable {
  boolean matches(ItemFilter itemFilter);

  AccountType getPayload();

  @Nullable
  String getIcon();

  @Nullable
  String getTitle();

  @Nullable
  String getSubtitle();

  View createView(final Context context, MenuFactory.LayoutMode layoutMode);

  @Nullable
  CardAccount getBadge();
}
