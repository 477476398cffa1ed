/*
 * Form for a transfer from a card to an outside card number. start packs the transfer extras into
 * an Intent. onCreate swaps the currency list for the institute's transfer currencies. There is
 * one input, "external_card_number". createCheckRequest turns it into the request's target id with
 * type EXTERNAL_CARD, and extractParams restores it from an operation's target id.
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
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.ui.views.amount.SupportedCurrencyProvider;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.EditTextParameter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.CardNumberValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.LengthValidator;

public class ToAnotherCardFromCardActivity extends TransferOperationCheckActivity {

    public static void start(Context context,
            Bundle savedInstanceState,
            TransferStrategy strategy,
            Operation operation,
            OperationResources resources,
            ItemFilter supportedFilter) {
        // Extras from savedInstanceState are copied first, then putTransferExtras adds its own,
        // with null as the last argument.
        Intent intent = new Intent(context, ToAnotherCardFromCardActivity.class);
        if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
        }
        TransferOperationCheckActivity.putTransferExtras(intent, strategy, operation, resources, supportedFilter, null);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first; only then is the currency adapter replaced.
        super.onCreate(savedInstanceState);
        // The currency list comes from the session's institute; without one, the amount view keeps
        // the currencies the base class set.
        if(session.getInstitute()!=null) {
            currencyView.setAdapter(new SupportedCurrencyProvider(session.getInstitute()
                                                                        .getTransferCurrencies()));
        }
    }

    @Override
    protected List<ParameterInput> createParameterInputs() {
        // The only field is the target card number, checked by the default length bounds and by
        // CardNumberValidator.
        List<ParameterInput> parameters = new ArrayList<>();

        parameters.add(new EditTextParameter(this, R.string.target_card, "external_card_number")
                .addValidator(new LengthValidator())
                .addValidator(new CardNumberValidator()));
        return parameters;
    }

    @NonNull
    @Override
    public TransferCheckRequest createCheckRequest() {
        // For example, params {"external_card_number": "4000123412341234"} become target id
        // "4000123412341234", type EXTERNAL_CARD, and an empty params map.
        TransferCheckRequest transferCheckRequest = super.createCheckRequest();
        transferCheckRequest.setTargetId(transferCheckRequest.getParams().get("external_card_number"));
        transferCheckRequest.setTargetType(AccountType.EXTERNAL_CARD);
        transferCheckRequest.getParams().remove("external_card_number");
        return transferCheckRequest;
    }

    @Override
    protected Map<String, String> extractParams(TransferOperation operation) {
        Map<String, String> parameters = super.extractParams(operation);
        // Only a non-null target id is written back; otherwise the base map, possibly null, is
        // returned as is.
        if (operation != null && operation.getTargetId() != null) {
            if (parameters == null) {
                parameters = new ArrayMap<>(1);
            }
            parameters.put("external_card_number", operation.getTargetId());
        }
        return parameters;
    }
}
