/*
 * Card-number input built on FieldView. It fills the shared field frame with a card-number layout
 * and reports every text change to the inherited listener. Validity depends on the length of the
 * text once whitespace is removed. Three text watchers are attached in order: the change notifier,
 * a formatting watcher, and an error watcher bound to the TextInputLayout with the limits 13 and
 * 19.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.watcher.FormattingTextWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.InputErrorWatcher;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Кастомное поле ввода номера карты
 *
 */
public class CardNumberFieldView extends FieldView {

    private TextField descriptor;
    private CustomEditText editText;
    private CustomTextView errorView;

    public CardNumberFieldView(Context context, TextField descriptor) {
        super(context, descriptor);
        this.descriptor = descriptor;
        setContentLayout(R.layout.view_field_input_card_number);

        TextInputLayout til = (TextInputLayout) rootView.findViewById(R.id.input_field_value);
        editText = (CustomEditText) rootView.findViewById(R.id.edit_field_value);
        errorView = (CustomTextView) rootView.findViewById(R.id.text_field_error);
        // Registered before the default value is set, so setting that value also passes through
        // this watcher; the null check covers the case where no listener is attached yet.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onChanged(CardNumberFieldView.this);
                }
            }
        });
        editText.setText(descriptor.defaultValue);
        editText.setHint(descriptor.placeholder);
        // When the descriptor's privatee flag is set, typed characters are masked by the password
        // transformation.
        if (descriptor.privatee) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.addTextChangedListener(new FormattingTextWatcher(editText));
        editText.addTextChangedListener(new InputErrorWatcher(til, 13, 19));
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public Object getValue() {
        // Returns the text when the field is required, even if it is too short, so isValid has to
        // be checked separately. It also returns the text when the length is valid. An optional
        // field whose length falls outside 13 to 19 yields null.
        return descriptor.required || hasValidLength() ? editText.getText().toString() : null;
    }

    @Override
    public boolean isValid() {
        return !this.descriptor.required || this.hasValidLength();
    }

    @Override
    public boolean isEmpty() {
        // Counts raw characters, so text made only of spaces still counts as not empty.
        return this.editText.getText().length() <= 0;
    }

    // номер карты без пробелов должен содержать от 13 до 19 цифр
    private boolean hasValidLength() {
        String digits = this.editText.getText().toString().replaceAll("\\s", "");
        // Example: "1234 5678 9012 3456" strips to 16 characters and passes, while "1234 5678
        // 9012" gives 12 and fails. Only whitespace is removed, so any other character counts
        // toward the length.
        return digits.length() >= 13 && digits.length() <= 19;
    }

}
