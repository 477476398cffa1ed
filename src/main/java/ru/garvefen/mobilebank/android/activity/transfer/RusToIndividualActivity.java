/*
 * Transfer form for an individual recipient. start packs the transfer extras into an Intent, and
 * createParameterInputs builds the fields, each with a param key and validators.
 * createCheckRequest takes the recipient name out of the params map and puts it into the request's
 * full name. extractParams does the reverse when a form is filled from an existing operation, so
 * "param_fio" round-trips between the field and the full name.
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
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InnIndividualValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.LengthValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.RequiredValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.RussianAccountValidator;

public class RusToIndividualActivity extends TransferOperationCheckActivity {
    /**
     * Extras from savedInstanceState are copied first, then putTransferExtras adds its own,
     * passing null as its last argument.
     */
    public static void start(Context context,
            Bundle savedInstanceState,
            TransferStrategy strategy,
            Operation operation,
            OperationResources resources,
            ItemFilter supportedFilter) {
        Intent intent = new Intent(context, RusToIndividualActivity.class);
        if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
        }
        TransferOperationCheckActivity.putTransferExtras(intent, strategy, operation, resources, supportedFilter, null);
        context.startActivity(intent);

    }

    @Override
    protected List<ParameterInput> createParameterInputs() {
        // The keys given to each input are the keys that createCheckRequest later reads from the
        // request params.
        List<ParameterInput> parameters = new ArrayList<>();

        // The recipient name must be 1 to 160 characters; it leaves the params map in
        // createCheckRequest.
        parameters.add(new EditTextParameter(this, R.string.fio_recipient, "param_fio")
                .addValidator(new LengthValidator(1, 160)));
        parameters.add(new EditTextParameter(this, R.string.inn_recipient, "ReceiverINN")
                .addValidator(new InnIndividualValidator()));
        // One view that holds three keys: bank name, BIC and bank account. It is kept in a local
        // variable so the account validator below can use it.
        BikInputView bikInputView = new BikInputView(this, R.string.bank_recipient, "ReceiverBankName",
                "ReceiverBankBIC", "ReceiverBankAccount", subscriptions);
        parameters.add(bikInputView
                .addValidator(new RequiredValidator()));
        parameters.add(new EditTextParameter(this, R.string.purpose_of_transfer, "Ground")
                .addValidator(new LengthValidator(1, 210)));
        // The account is checked by the default LengthValidator and also against the bank chosen
        // in bikInputView.
        parameters.add(new EditTextParameter(this, R.string.account_recipient, "ReceiverAccount")
                .addValidator(new LengthValidator())
                .addValidator(new RussianAccountValidator(bikInputView)));

        parameters.add(new EditTextParameter(this, R.string.your_inn, "CustomerINN")
                .setInfo(-1, R.string.your_inn_description)
                .addValidator(new InnIndividualValidator()));

        return parameters;
    }

    @NonNull
    @Override
    public TransferCheckRequest createCheckRequest() {
        // For example, params {"param_fio": "A B", "Ground": "rent"} become full name "A B" with
        // params {"Ground": "rent"}; a missing key gives a null full name.
        TransferCheckRequest check = super.createCheckRequest();
        check.setFullName(check.getParams().get("param_fio"));
        check.getParams().remove("param_fio");
        return check;
    }

    @Override
    protected Map<String, String> extractParams(TransferOperation operation) {
        Map<String, String> parameters = super.extractParams(operation);
        // This is the reverse of createCheckRequest. A missing name leaves the base params as
        // they are, and a map is made only if the base returned none.
        if (operation != null && operation.getFullName() != null) {
            if (parameters == null) {
                parameters = new ArrayMap<>(1);
            }
            // Uses the same key as the name field and createCheckRequest, so the restored name
            // lands back in that field.
            parameters.put("param_fio", operation.getFullName());
        }
        return parameters;
    }
}
