/*
 * Immutable holder of four Android resource ids for a module: title, subtitle and hint strings
 * plus an icon drawable, all fixed in the constructor.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class ModuleResources {

	private final int titleRes;
	private final int iconRes;
    private final int subtitleRes;
    private final int hintRes;

    /**
     * Arguments come in the order title, icon, subtitle, hint. The annotations let lint flag a
     * drawable id passed where a string id is expected, or the reverse.
     */
    public ModuleResources(@StringRes int titleRes, @DrawableRes int iconRes, @StringRes int subtitleRes, @StringRes int hintRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.subtitleRes = subtitleRes;
        this.hintRes = hintRes;
    }

    @StringRes
    public int getTitleRes() {
		return titleRes;
	}
    @DrawableRes
	public int getIconRes() {
		return iconRes;
	}

    @StringRes
    public int getSubtitleRes() {
        return subtitleRes;
    }

    @StringRes
    public int getHintRes() {
        return hintRes;
    }
}
