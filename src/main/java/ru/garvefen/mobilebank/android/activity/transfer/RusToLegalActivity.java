/*
 * Transfer form for a legal-entity recipient, with the same flow as the individual form. start
 * packs the transfer extras, and createParameterInputs builds the recipient, INN, KPP, bank,
 * account, purpose, UIN and customer INN fields. createCheckRequest moves "param_recipient" out of
 * the params map into the request's full name. extractParams puts the full name back under that
 * key when a form is filled from an operation.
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
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.BikInputView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.EditTextParameter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.BicValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InnIndividualValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InnValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.LengthValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.RequiredValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.RussianAccountValidator;

public class RusToLegalActivity extends TransferOperationCheckActivity {
    public static void start(Context context,
            Bundle savedInstanceState,
            TransferStrategy strategy,
            Operation operation,
            OperationResources resources,
            ItemFilter supportedFilter) {
        // Extras from savedInstanceState are copied first, then putTransferExtras adds its own,
        // with null as the last argument.
        Intent intent = new Intent(context, RusToLegalActivity.class);
        if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
        }
        TransferOperationCheckActivity.putTransferExtras(intent, strategy, operation, resources, supportedFilter, null);
        context.startActivity(intent);
    }

    @Override
    protected List<ParameterInput> createParameterInputs() {
        List<ParameterInput> parameters = new ArrayList<>();
        // The recipient name must be 1 to 160 characters; it ends up in the request's full name,
        // not in the params map.
        parameters.add(new EditTextParameter(this, R.string.recipient, "param_recipient")
                .addValidator(new LengthValidator(1, 160)));
        // Two validators are chained on one field: the default length check and InnValidator.
        parameters.add(new EditTextParameter(this, R.string.inn_recipient, "ReceiverINN")
                .addValidator(new LengthValidator())
                .addValidator(new InnValidator()));
        parameters.add(new EditTextParameter(this, R.string.kpp_recipient, "ReceiverKPP")
                .addValidator(new BicValidator()));
        // One view holds the bank name, BIC and bank account keys. The account field below is
        // validated against it.
        BikInputView bikInputView = new BikInputView(this, R.string.bank_recipient, "ReceiverBankName",
                "ReceiverBankBIC", "ReceiverBankAccount", subscriptions);
        parameters.add(bikInputView
                .addValidator(new RequiredValidator()));
        // The account is checked against whatever bank bikInputView holds.
        parameters.add(new EditTextParameter(this, R.string.account_recipient, "ReceiverAccount")
                .addValidator(new RussianAccountValidator(bikInputView)));
        parameters.add(new EditTextParameter(this, R.string.purpose_of_transfer, "Ground")
                .addValidator(new LengthValidator(1, 210)));
        // The minimum length is 0, so an empty UIN passes; up to 25 characters are allowed.
        parameters.add(new EditTextParameter(this, R.string.uip, "UIN")
                .addValidator(new LengthValidator(0, 25)));

        // The payer's own INN uses the individual INN validator, as in the individual form.
        parameters.add(new EditTextParameter(this, R.string.your_inn, "CustomerINN")
                .setInfo(-1, R.string.your_inn_description)
                .addValidator(new InnIndividualValidator()));

        return parameters;
    }

    @NonNull
    @Override
    public TransferCheckRequest createCheckRequest() {
        // For example, {"param_recipient": "X LLC", "UIN": ""} becomes full name "X LLC" with
        // params {"UIN": ""}.
        TransferCheckRequest check = super.createCheckRequest();
        check.setFullName(check.getParams().get("param_recipient"));
        check.getParams().remove("param_recipient");
        return check;
    }

    @Override
    protected Map<String, String> extractParams(TransferOperation operation) {
        // A null operation or a null full name returns the base map untouched, which may be null.
        // Otherwise a one-entry map is created only when the base returned none.
        Map<String, String> parameters = super.extractParams(operation);
        if (operation != null && operation.getFullName() != null) {
            if (parameters == null) {
                parameters = new ArrayMap<>(1);
            }
            parameters.put("param_recipient", operation.getFullName());
        }
        return parameters;
    }
}
