/*
 * Adds a fragment class to the title and icon resource pair kept by SpanSize and exposes it
 * through getFragmentClass.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.support.v4.app.Fragment;

public class FragmentSpan<T extends Fragment> extends SpanSize {
  /**
   * Fragment shown for this entry.
   */
  final Class<T> fragmentClass;

  public FragmentSpan(int titleRes, int iconRes, Class<T> fragmentClass) {
    super(titleRes, iconRes);
    this.fragmentClass = fragmentClass;
  }

  public Class<T> getFragmentClass() {
    return fragmentClass;
  }
}
