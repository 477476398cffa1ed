/*
 * Base for transfer handlers: it keeps the permission flags for subclasses to read and builds the
 * module's display resources once in the constructor, so getConfig returns the same
 * ModuleResources on every call.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleResources;

public abstract class TransferFacility implements ModuleHandler {

    /**
     * Permission flags that subclasses read to build their filters and to decide isEnabled.
     */
    protected final OperationPermissions transferData;

    private final ModuleResources pageDescriptor;

    public TransferFacility(OperationPermissions transferData, @StringRes int title, @DrawableRes int iconDrawable,
                            @StringRes int description, @StringRes int animDescription) {
        this.transferData = transferData;
        this.pageDescriptor = new ModuleResources(title, iconDrawable, description, animDescription);
    }

    @NonNull
    @Override
    public ModuleResources getConfig() {
        return pageDescriptor;
    }
}
