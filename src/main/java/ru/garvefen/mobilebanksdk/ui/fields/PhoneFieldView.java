/*
 * Single phone-number input for text fields of the phone kind. The default and placeholder come
 * from the descriptor, each text change notifies the listener, and input is masked when the
 * descriptor's privatee flag is set.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.PhoneNumberEditText;

public class PhoneFieldView extends FieldView {

    private PhoneNumberEditText phoneEdit;

    private TextField descriptor;

    public PhoneFieldView(Context context, TextField descriptor) {
        super(context, descriptor);

        this.descriptor = descriptor;

        //inflate and fill input layout
        setContentLayout(R.layout.view_field_input_phone);

        phoneEdit = (PhoneNumberEditText) rootView.findViewById(R.id.edit_field_value);

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onChanged(PhoneFieldView.this);
                }
            }
        });
        // The default is set after the watcher is attached, so loading it goes through the same
        // change notification as typing.
        phoneEdit.setText(descriptor.defaultValue);
        phoneEdit.setHint(descriptor.placeholder);
        if (descriptor.privatee) {
            phoneEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Nullable
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public Object getValue() {
        // The value is the text as displayed, while isValid and isEmpty judge the normalized text.
        // Input that normalizes to nothing therefore counts as empty even if characters are shown.
        return phoneEdit.getText().toString();
    }

    @Override
    public boolean isValid() {
        return !descriptor.required || phoneEdit.getNormalizeText().length() > 0;
    }

    @Override
    public boolean isEmpty() {
        return phoneEdit.getNormalizeText().length() <= 0;
    }
}
