package ru.garvefen.mobilebanksdk.modulity.menu;

/**
 * Grid span of a tile: spanX columns by spanY rows; values are stored unchecked.
 */
public class SpanSize {
  private final int spanX;
  private final int spanY;

  public SpanSize(final int spanX, final int spanY) {

    this.spanX = spanX;
    this.spanY = spanY;
  }

  public int getSpanX() {
    return spanX;
  }

  public int getSpanY() {
    return spanY;
  }
}
