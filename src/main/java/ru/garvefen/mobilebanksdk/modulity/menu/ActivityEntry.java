package ru.garvefen.mobilebanksdk.modulity.menu;

import android.app.Activity;

public class ActivityEntry<T extends Activity> extends SpanSize {
  /**
   * Activity launched for this entry; null for headers and logout.
   */
  Class<T> activityClass;

  public ActivityEntry(int titleRes, int iconRes, Class<T> activityClass) {
    super(titleRes, iconRes);
    this.activityClass = activityClass;
  }

  public Class<T> getActivityClass() {
    return activityClass;
  }
}
