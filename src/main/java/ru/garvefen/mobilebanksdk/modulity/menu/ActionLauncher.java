/*
 * Declares one launch call that takes a context, an ItemFilter and a request code.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.content.Context;

public interface ActionLauncher {
  void launch(final Context context, final ItemFilter filter, final int requestCode);
}
