/*
 * Form for a transfer to another account by its number. Which fields appear and how long they may
 * be depend on BankFlavor.getCurrent(). The target account is always shown, and a "Ground" comment
 * field is added only for KASSA. createCheckRequest turns the account into the request's target id
 * with type ACCOUNT. extractParams writes an operation's target id back under the same key.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.EditTextParameter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.LengthValidator;

public class TransferAnotherAccountActivity extends TransferOperationCheckActivity {
    public static void start(Context context,
            Bundle savedInstanceState,
            TransferStrategy strategy,
            Operation operation,
            OperationResources resources,
            ItemFilter supportedFilter) {
        // Extras from savedInstanceState are copied first, then putTransferExtras adds its own,
        // with null as the last argument.
        Intent intent = new Intent(context, TransferAnotherAccountActivity.class);
        if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
        }
        TransferOperationCheckActivity.putTransferExtras(intent, strategy, operation, resources, supportedFilter, null);
        context.startActivity(intent);
    }

    @Override
    protected List<ParameterInput> createParameterInputs() {
        List<ParameterInput> parameters = new ArrayList<>();
        // The length bounds come from the current flavor, for example exactly 20 characters for
        // AVERS or FINANCE.
        parameters.add(new EditTextParameter(this, R.string.target_account, "param_target_account")
                .addValidator(createLengthValidator()));

        // Only KASSA gets the comment field, and it shares the same flavor bounds, 1 to 20
        // characters.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            parameters.add(new EditTextParameter(this, R.string.transfer_payment_comment, "Ground")
                    .addValidator(createLengthValidator()));
        }

        return parameters;
    }

    /**
     * Picks the bounds per flavor: BOA 7..30, KASSA 1..20, AVERS and FINANCE exactly 20, and
     * 12..30 for any other flavor.
     */
    private LengthValidator createLengthValidator() {
        switch (BankFlavor.getCurrent()){
            case BOA:
                return new LengthValidator(7,30);
            case KASSA:
                return new LengthValidator(1, 20);
            case AVERS:
            case FINANCE:
                return new LengthValidator(20,20);
            default:
                return new LengthValidator(12,30);
        }
    }

    @NonNull
    @Override
    public TransferCheckRequest createCheckRequest() {
        // For example, {"param_target_account": "40817810000000000001"} becomes that target id
        // with type ACCOUNT; the key is removed, and "Ground", if present, stays in params.
        TransferCheckRequest transferCheckRequest = super.createCheckRequest();
        transferCheckRequest.setTargetType(AccountType.ACCOUNT);
        transferCheckRequest.setTargetId(transferCheckRequest.getParams().get("param_target_account"));
        transferCheckRequest.getParams().remove("param_target_account");
        return transferCheckRequest;
    }

    @Override
    protected Map<String, String> extractParams(TransferOperation operation) {
        Map<String, String> parameters = super.extractParams(operation);
        // Any non-null operation writes its target id, even a null one, so the key is then present
        // with a null value.
        if (operation != null) {
            if (parameters == null) {
                parameters = new ArrayMap<>(1);
            }
            parameters.put("param_target_account", operation.getTargetId());
        }
        return parameters;
    }
}
