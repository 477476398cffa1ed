/*
 * Shows a payment-source picker for one payment parameter and reads the user's choice back. Both
 * the editable and the read-only setup inflate the same layout into this view. They configure the
 * embedded MoneySourceView with the dispatcher and with entries built from the parameter's storage
 * options and the storageEntries array. They then preselect the source parsed from the parameter's
 * current value and set the parameter name as the title. Only the editable setup lets the user
 * pick another source, and the chosen source's subtitle and title become the edited and displayed
 * values.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.dto.common.PaymentSource;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;

public class StorageParameterView extends ParameterView {
    private final String tag = "StorageParameter";
    private MoneySourceView sourceView;
    private String[] storageEntries;

    public StorageParameterView(Context context, ParameterDescriptor parameter, ResultDispatcher dispatcher, String[] storageEntries, boolean isEditView) {
        super(context, parameter, null, dispatcher, isEditView);
        this.storageEntries = storageEntries;
    }

    @Override
    protected void initView() {
        inflateView();
        // Only the editable setup enables selection, so the read-only view keeps showing whatever
        // source inflateView preselected.
        sourceView.setIsSelectable(true);
    }

    @Override
    protected void initReadOnlyView() {
        Log.e(tag, "parameter value " + getParameter().getValue());
        inflateView();
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_storage, this);
        sourceView = (MoneySourceView) findViewById(R.id.money_source);
        sourceView.configure(dispatcher, getParameter().getStorageOpts().toMoneyStorageEntry(storageEntries));
        // If PaymentSource.create returns null for the current value, nothing is preselected and
        // the source view keeps only the title and entries configured above.
        PaymentSource paymentSource = PaymentSource.create(getParameter().getValue());
        if (paymentSource != null) {
            sourceView.setStorage(paymentSource.toMoneyStorage());
        }
        sourceView.setTitle(getParameter().getName());
    }

    @Override
    public String getEditedValue() {
        return sourceView.getSource().getSubtitle();
    }

    @Override
    public String getUserRepresentationValue() {
        return sourceView.getSource().getTitle();
    }

    @Override
    public boolean hasSource() {
        return sourceView.getSource() != null;
    }
}
