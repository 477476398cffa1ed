/*
 * Password entry with a confirmation box, for text fields of the newPassword kind. Each change in
 * the first box re-checks the required rule and the match, while each change in the second
 * re-checks only the match; both then notify the change listener. Errors are written into the
 * surrounding input layouts through InputValidator. isValid, isEmpty and getValue recompute their
 * answers from the two boxes' current text.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.View;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.InputValidator;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;

/*
 * Field that manages double password input for new password confirmation.
 */
public class NewPasswordFieldView extends FieldView {

    private TextField descriptor;

    private final String requiredMessage;
    private final String invalidPasswordMessage;
    private TextInputLayout passwordLayout;
    private CustomEditText passwordEdit;
    private TextInputLayout confirmLayout;
    private CustomEditText confirmEdit;

    public NewPasswordFieldView(Context context, TextField descriptor) {
        super(context, descriptor);

        this.descriptor = descriptor;

        //inflate and fill input layout
        setContentLayout(R.layout.view_field_input_new_password);

        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.input_password);
        passwordEdit = (CustomEditText) rootView.findViewById(R.id.edit_password);
        confirmLayout = (TextInputLayout) rootView.findViewById(R.id.input_password_confirm);
        confirmEdit = (CustomEditText) rootView.findViewById(R.id.edit_password_confirm);

        requiredMessage = context.getString(R.string.field_must_not_be_empty);
        invalidPasswordMessage = context.getString(R.string.error_req_pass);

        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                validatePassword(s);
                // The confirmation is re-checked here as well, because editing the first box can
                // create or resolve a mismatch without the second box changing.
                validateConfirm();
                if (listener != null) listener.onChanged(NewPasswordFieldView.this);
            }
        });

        confirmEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                validateConfirm();
                if (listener != null) listener.onChanged(NewPasswordFieldView.this);
            }
        });

        // Defaults load after the watchers are attached, so validation runs for them. Filling the
        // first box with a non-empty default briefly flags a mismatch, which filling the second
        // box with the same text then clears.
        passwordEdit.setText(descriptor.defaultValue);
        confirmEdit.setText(descriptor.defaultValue);
        passwordEdit.setHint(descriptor.placeholder);
    }

    private void validatePassword(Editable s) {
        // Optional fields and non-empty input clear the required error, but only when one is
        // currently shown.
        if (!descriptor.required || s.length() > 0) {
            // Clean required error
            if (passwordLayout.getError() != null && passwordLayout.getError().length() > 0) {
                InputValidator.setErrorText(passwordLayout, "");
            }
        } else {
            InputValidator.setErrorText(passwordLayout, requiredMessage);
        }
    }

    private void validateConfirm() {
        if (passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
            // Clean validation error
            if (confirmLayout.getError() != null && confirmLayout.getError().length() > 0) {
                InputValidator.setErrorText(confirmLayout, "");
            }
        } else if (confirmLayout.getError() == null || !invalidPasswordMessage.equals(confirmLayout.getError().toString())) {
            // The mismatch message is set only when it is not already shown, so repeated edits in
            // a mismatched state do not rewrite the same error.
            InputValidator.setErrorText(confirmLayout, invalidPasswordMessage);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public Object getValue() {
        // An optional field with mismatched or empty passwords yields null. Otherwise the
        // confirmation text is returned; for a required field this happens even on a mismatch,
        // which is reported by isValid instead.
        if (!descriptor.required && !passwordsMatch()) {
            //return no value when it's not required and passwords don't match
            return null;
        }
        return confirmEdit.getText().toString();
    }

    @Override
    public boolean isValid() {
        return !descriptor.required || passwordsMatch();
    }

    @Override
    public boolean isEmpty() {
        return passwordEdit.getText().length() <= 0 && confirmEdit.getText().length() <= 0;
    }

    /**
     * Two empty boxes do not count as matching, so a required field stays invalid until text is
     * entered.
     */
    private boolean passwordsMatch() {
        return passwordEdit.getText().length() > 0
                && passwordEdit.getText().toString().equals(confirmEdit.getText().toString());
    }
}
