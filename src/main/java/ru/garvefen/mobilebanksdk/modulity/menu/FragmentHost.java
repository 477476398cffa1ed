/*
 * Declares attaching a fragment with an onAttachListener action, plus a separate refresh call.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public interface FragmentHost {
  void attach(final Fragment fragment, final VoidAction onAttachListener);

  void refresh();
}
