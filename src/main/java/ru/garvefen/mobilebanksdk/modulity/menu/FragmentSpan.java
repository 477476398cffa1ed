package ru.garvefen.mobilebanksdk.modulity.menu;

import android.support.v4.app.Fragment;

public class FragmentSpan<T extends Fragment> extends SpanSize {
  /**
   * Fragment shown in a tile of this span size.
   */
  final Class<T> fragmentClass;

  public FragmentSpan(int spanX, int spanY, Class<T> fragmentClass) {
    super(spanX, spanY);
    this.fragmentClass = fragmentClass;
  }

  public Class<T> getFragmentClass() {
    return fragmentClass;
  }
}
