package ru.garvefen.mobilebanksdk.modulity.menu;

/**
 * Title and icon of a menu entry, tab or settings row; values are stored unchecked.
 */
public class SpanSize {
  private final int titleRes;
  private final int iconRes;

  public SpanSize(final int titleRes, final int iconRes) {

    this.titleRes = titleRes;
    this.iconRes = iconRes;
  }

  public int getTitleRes() {
    return titleRes;
  }

  public int getIconRes() {
    return iconRes;
  }
}
