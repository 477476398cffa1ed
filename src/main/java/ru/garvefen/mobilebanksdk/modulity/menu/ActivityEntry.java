package ru.garvefen.mobilebanksdk.modulity.menu;

import android.app.Activity;

public class ActivityEntry<T extends Activity> extends SpanSize {
  /**
   * Activity launched for this tile, sized by the inherited span.
   */
  Class<T> activityClass;

  public ActivityEntry(int spanX, int spanY, Class<T> activityClass) {
    super(spanX, spanY);
    this.activityClass = activityClass;
  }

  public Class<T> getActivityClass() {
    return activityClass;
  }
}
