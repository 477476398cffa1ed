package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

/**
 * Lifecycle and launch rules for a module, starting with init on creation.
 */
public interface ModuleHandler {

	void init(Context context, Bundle savedInstanceState);

	boolean isEnabled();

	/**
	 * canStart takes a Context, while canStartWith judges from the operation alone.
	 */
	boolean canStart(Context context, TransferOperation filter);
	boolean canStartWith(@NonNull TransferOperation filter);
	boolean isVisible(@NonNull MenuEntry menuItem);
	/**
	 * Never null, so callers may read the resource ids directly.
	 */
	@NonNull ModuleResources getConfig();

	boolean onLaunch(Context activity, TransferOperation operation);

	boolean isCompatible(@NonNull MenuEntry menuItem);
}
