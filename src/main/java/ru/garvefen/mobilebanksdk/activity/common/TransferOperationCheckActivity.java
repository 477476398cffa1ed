/*
 * Check screen for transfers that carries source and target item filters as intent extras
 * alongside the usual check extras. start and putTransferExtras write the extras, and the filter
 * getters read them back under the same keys. Creation switches the menu layout to the complex
 * mode.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferStrategy;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;

/**
 * Check screen with source and target item filters. It never supplies template inputs, because
 * createParameterInputs returns null.
 */
public class TransferOperationCheckActivity extends OperationCheckActivity {

    public static void start(Context context, Bundle extras,
                             TransferStrategy strategy,
                             Operation operation,
                             OperationResources resources,
                             ItemFilter source,
                             ItemFilter target) {
        Intent intent = new Intent(context, TransferOperationCheckActivity.class);
        // Caller extras go in first. putTransferExtras then writes its keys, so on any clash the
        // transfer values win.
        if (extras != null) {
            intent.putExtras(extras);
        }
        putTransferExtras(intent, strategy, operation, resources, source, target);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so this mode replaces any layout mode the base class set
        // there.
        setLayoutMode(MenuFactory.LayoutMode.COMPLEX);
    }

    public static void putTransferExtras(Intent intent,
                                         TransferStrategy strategy,
                                         Operation operation,
                                         OperationResources resources,
                                         ItemFilter source,
                                         ItemFilter target) {
        // The base check extras are added first. The two filter keys below must match the ones
        // getSourceFilter and getTargetFilter read.
        OperationCheckActivity.putCheckExtras(intent, strategy, operation, resources);
        intent.putExtra("extra_key_supported_source", source);
        intent.putExtra("extra_key_supported_target", target);
    }

    @Override
    @Nullable
    protected ItemFilter getSourceFilter() {
        // Gives null when the extra is absent or a null filter was stored. The cast fails if some
        // other Serializable was put under this key.
        return (ItemFilter) getIntent().getSerializableExtra("extra_key_supported_source");
    }

    @Override
    @Nullable
    protected ItemFilter getTargetFilter() {
        return (ItemFilter) getIntent().getSerializableExtra("extra_key_supported_target");
    }

    @Override
    protected List<ParameterInput> createParameterInputs() {
        return null;
    }
}
