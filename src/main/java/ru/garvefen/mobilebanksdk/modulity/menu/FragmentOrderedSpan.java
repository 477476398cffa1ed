package ru.garvefen.mobilebanksdk.modulity.menu;

import android.support.v4.app.Fragment;

public class FragmentOrderedSpan<T extends Fragment> extends SpanSize {
  final Class<T> fragmentClass;
  /**
   * Position among ordered tiles; its sort direction is set by the code that uses it.
   */
  final int order;

  public FragmentOrderedSpan(int spanX, int spanY, int order, Class<T> fragmentClass) {
    super(spanX, spanY);
    this.fragmentClass = fragmentClass;
    this.order = order;
  }

  public Class<T> getFragmentClass() {
    return fragmentClass;
  }

  public int getOrder() {
    return order;
  }
}
