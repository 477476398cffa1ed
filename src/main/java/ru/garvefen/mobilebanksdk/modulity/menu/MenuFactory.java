/*
 * Builds an Intent from a filter, a title, a closable flag and a layout mode. It also streams the
 * menu entries under a MenuItem2 parent as an rx Observable that is never null.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.io.Serializable;

import rx.Observable;

public interface MenuFactory {
  Intent createIntent(Context context, ItemFilter filter, String title, boolean closable, final LayoutMode layout);

  @NonNull
  Observable<MenuEntry> buildEntries(final MenuItem2 parent);

  enum LayoutMode implements Serializable {
    NORMAL(0), COMPLEX(1);

    private int code;

    LayoutMode(final int code) {
      this.code = code;
    }

    /**
     * Scans values in order, and an unknown code such as 5 falls back to NORMAL instead of
     * returning null.
     */
    @NonNull
    public static LayoutMode fromCode(final int code) {
      for (LayoutMode mode : values()) {
        if (mode.getCode() == code) {
          return mode;
        }
      }

      return NORMAL;
    }

    public int getCode() {
      return code;
    }
  }
}
