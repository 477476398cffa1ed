/*
 * Extends MenuEntry with binding a view to a click action that receives a MenuEntry, a non-null
 * attribute map, a check on views and click dispatch.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.Map;

import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;

public interface ItemActions extends MenuEntry {
  void bind(View view, ParamAction<MenuEntry> onClick);

  @NonNull
  Map<String, String> getAttributes();

  boolean canHandle(final View view);

  void dispatchClick(final View view);
}
