/*
 * Pairs a title resource and an icon resource with a fragment class and a second icon resource.
 * The constructor stores all of them unchecked.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.support.v4.app.Fragment;

public class FragmentOrderedSpan<T extends Fragment> extends SpanSize {
  /**
   * This is only a Class object; nothing here creates an instance of it.
   */
  final Class<T> fragmentClass;
  /**
   * Icon shown while the tab is selected.
   */
  final int activeIconRes;

  public FragmentOrderedSpan(int titleRes, int iconRes, int activeIconRes, Class<T> fragmentClass) {
    super(titleRes, iconRes);
    this.fragmentClass = fragmentClass;
    this.activeIconRes = activeIconRes;
  }

  public Class<T> getFragmentClass() {
    return fragmentClass;
  }

  public int getActiveIconRes() {
    return activeIconRes;
  }
}
