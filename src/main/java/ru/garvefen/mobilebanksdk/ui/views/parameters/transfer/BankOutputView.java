/*
 * Shows a bank's name, BIK and correspondent account as one titled output row. bindParameter takes
 * a HumanValue whose value is a BankDetails and whose key is a BikInputView.FieldKeys, and keeps
 * both. applyChange then matches an incoming OperationDetail id against the three keys and writes
 * the rendered text into that same BankDetails object.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.BankDetails;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.display.DetailItemRenderer;

public class BankOutputView extends TitledOutputParameter {

    private TextView nameView;
    private TextView bikView;
    private TextView accountView;

    private BankDetails bank;
    private BikInputView.FieldKeys bankFields;

    public BankOutputView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_output_bank_bik, this);
        nameView = (TextView) findViewById(R.id.text_name);
        bikView = (TextView) findViewById(R.id.text_bik);
        accountView = (TextView) findViewById(R.id.text_correspondent_account);
    }

    @Override
    public void bindParameter(OutputParameter.HumanValue parameter) {
        // The HumanValue's declared type must be exactly this class, because getClass is compared
        // by identity and a subclass instance would not match.
        if (parameter.getType() != getClass()) {
            throw new IllegalStateException("It is not my parameter.");
        }
        setTitle(parameter.title);
        // The BankDetails is kept by reference, so applyChange edits the object held by the
        // HumanValue itself.
        bank = (BankDetails) parameter.value;
        bankFields = (BikInputView.FieldKeys) parameter.key;
        // With no bank, the title and keys are still stored, but the three text views keep
        // whatever they showed before.
        if (bank == null) return;
        nameView.setText(bank.name);
        bikView.setText(bank.bic);
        accountView.setText(bank.account);
    }

    @Override
    public boolean applyChange(OperationDetail operation) {
        // Each of the three ids is checked on its own, so one operation could set more than one
        // field if keys coincide.
        if (bankFields == null || bank == null) return false;
        if (bankFields.nameKey.equals(operation.getId())) {
            bank.name = DetailItemRenderer.detailValueText(getContext(), operation);
        }
        if (bankFields.bicKey.equals(operation.getId())) {
            bank.bic = DetailItemRenderer.detailValueText(getContext(), operation);
        }
        if (bankFields.accountKey.equals(operation.getId())) {
            bank.account = DetailItemRenderer.detailValueText(getContext(), operation);
        }
        return false;
    }
}
