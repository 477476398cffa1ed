/*
 * Form for a transfer to another card by number. start packs the transfer extras.
 * createParameterInputs adds the card number and, for any flavor except SGB and AVERS, a recipient
 * name. createCheckRequest sets type EXTERNAL_CARD, moves both values out of the params map into
 * the target id and full name, and strips spaces from the card number. extractParams writes the
 * target id and full name back under the same two keys.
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
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.CardNumberValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.LengthValidator;

public class TransferAnotherCardActivity extends TransferOperationCheckActivity {
    public static void start(Context context,
            Bundle savedInstanceState,
            TransferStrategy strategy,
            Operation operation,
            OperationResources resources,
            ItemFilter supportedFilter) {
        // Extras from savedInstanceState are copied first, then putTransferExtras adds its own,
        // with null as the last argument.
        Intent intent = new Intent(context, TransferAnotherCardActivity.class);
        if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
        }
        TransferOperationCheckActivity.putTransferExtras(intent, strategy, operation, resources, supportedFilter, null);
        context.startActivity(intent);
    }

    @Override
    protected List<ParameterInput> createParameterInputs() {
        List<ParameterInput> parameters = new ArrayList<>();

        // The card number is checked only by CardNumberValidator; spaces are stripped later in
        // createCheckRequest.
        parameters.add(new EditTextParameter(this, R.string.target_card, "param_target_id")
                .addValidator(new CardNumberValidator()));
        // Under SGB or AVERS there is no name field, so createCheckRequest reads a null full name.
        if(BankFlavor.isCurrentNotIn(BankFlavor.SGB,BankFlavor.AVERS)) {
            parameters.add(new EditTextParameter(this, R.string.transfer_name, "param_full_name")
                    .addValidator(new LengthValidator(1, 200)));
        }
        return parameters;
    }

    @NonNull
    @Override
    public TransferCheckRequest createCheckRequest() {
        TransferCheckRequest check = super.createCheckRequest();
        check.setTargetType(AccountType.EXTERNAL_CARD);
        // This is the request's own map, so the removes below take both keys out of the request
        // params.
        Map<String, String> parameters = check.getParams();
        check.setFullName(parameters.get("param_full_name"));
        check.setTargetId(parameters.get("param_target_id"));
        parameters.remove("param_full_name");
        parameters.remove("param_target_id");
        // Spaces are removed after the move, for example "4000 1234 5678 9010" becomes
        // "4000123456789010"; a missing number stays null.
        if (check.getTargetId() != null){
            check.setTargetId(check.getTargetId().replace(" ",""));
        }
        return check;
    }

    @Override
    protected Map<String, String> extractParams(TransferOperation operation) {
        Map<String, String> parameters = super.extractParams(operation);
        // Any non-null operation writes both keys, even null values. The new map is sized for
        // those two entries.
        if (operation != null) {
            if (parameters == null) {
                parameters = new ArrayMap<>(2);
            }
            parameters.put("param_full_name", operation.getFullName());
            parameters.put("param_target_id", operation.getTargetId());
        }
        return parameters;
    }
}
