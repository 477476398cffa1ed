/*
 * Maps an AtmCard to the drawable resource id of its icon.
 */
package ru.garvefen.mobilebanksdk.display;

import android.support.annotation.DrawableRes;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;

public interface IconResolver {

	@DrawableRes
	int getIconResId(AtmCard card);
}
