/*
 * Wraps a CustomEditText: every text change notifies the FieldView listener, and the descriptor
 * supplies the default text, hint and masking. The value, emptiness and validity are all read from
 * the current text.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;

/**
 * Single-line text input; the value is the typed text, or null while the field is empty.
 */
public class TextFieldView extends FieldView {

    private TextField descriptor;
    private CustomEditText editText;

    public TextFieldView(Context context, TextField descriptor) {
        super(context, descriptor);
        this.descriptor = descriptor;
        setContentLayout(R.layout.view_field_input_text);

        editText = (CustomEditText) rootView.findViewById(R.id.edit_field_value);
        // The watcher is added before setText, so putting in the default already runs
        // afterTextChanged, which reaches the listener only if one is set by then.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onChanged(TextFieldView.this);
                }
            }
        });
        editText.setText(descriptor.defaultValue);
        editText.setHint(descriptor.placeholder);
        // Private fields mask the text like a password.
        if (descriptor.privatee) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces any filters the edit text had with a single length limit; for example, 4 cuts
        // new input past four characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public Object getValue() {
        // Text is returned untrimmed, so a lone space counts as a value.
        return isEmpty() ? null : editText.getText().toString();
    }

    @Override
    public boolean isValid() {
        // A required field passes with any non-empty text; no format check is made.
        return !descriptor.required || !isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return editText.getText().length() == 0;
    }
}
