/*
 * Contract that starts a recent Operation from a Context and returns a boolean.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.dto.common.Operation;

public interface RecentLauncher {

	boolean startRecent(Context context, Operation operation);
}
