/*
 * Contract that checks availability for a Context and an Operation filter.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.dto.common.Operation;

public interface StartCondition {
	boolean isAvailable(Context context, Operation filter);
}
