/*
 * Wraps a MoneySourceView configured from the field's storage options and forwards each of its
 * changes to the FieldView listener. The value is the picked entry's subtitle, and emptiness and
 * validity follow whether any entry is picked.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.PaymentSource;
import ru.garvefen.mobilebanksdk.dto.common.field.StorageField;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;

/**
 * Payment source input: a card or account picked among those the field allows. The value is the
 * source reference, e.g. "card:68", or null while none is picked.
 */
public class StorageFieldView extends FieldView {

    private StorageField descriptor;
    private MoneySourceView sourceView;

    public StorageFieldView(Context context, ResultDispatcher dispatcher, StorageField descriptor) {
        super(context, descriptor);
        this.descriptor = descriptor;
        setContentLayout(R.layout.view_field_input_storage);

        sourceView = (MoneySourceView) rootView.findViewById(R.id.money_source);
        sourceView.setDescription(descriptor.placeholder);
        sourceView.configure(dispatcher, descriptor.storageOpts.toMoneyStorageEntry(null));
        // Fires for every change the source view reports and passes this field, so the listener
        // can read the new value from it.
        sourceView.addChangeListener(source -> {
            if (listener != null) {
                listener.onChanged(StorageFieldView.this);
            }
        });
        // A default that does not parse as a source reference leaves nothing picked.
        PaymentSource defaultSource = PaymentSource.create(descriptor.defaultValue);
        if (defaultSource != null) {
            sourceView.setStorage(defaultSource.toMoneyStorage());
        }
    }

    @Override
    public Object getValue() {
        MenuEntry source = sourceView.getSource();
        // The subtitle of the picked entry is what gets sent as the source reference.
        return source == null ? null : source.getSubtitle();
    }

    @Override
    public boolean isValid() {
        return !descriptor.required || !isEmpty();
    }

    @Override
    public boolean isEmpty() {
        // A required field becomes valid as soon as any source is picked.
        return sourceView.getSource() == null;
    }
}
