/*
 * A phone parameter that edits through a PhoneNumberEditText. Before initView, and always in the
 * read-only path where the editor is never built, value and validity come from the stored value.
 * After initView they come from the editor, which reports every text change to the listener.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.LayoutInflater;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionRequester;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.views.PhoneNumberEditText;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;

/**
 * Phone parameter; the value is the text as typed, valid once the normalized number is not empty.
 */
public class PhoneParameterView extends ParameterView {

    private PhoneNumberEditText phoneEdit;

    public PhoneParameterView(Context context, ParameterDescriptor parameter, PermissionRequester permissionRequester,
                              ResultDispatcher dispatcher, boolean editable) {
        super(context, parameter, permissionRequester, dispatcher, editable);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_phone, this);
        TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.input_value);
        phoneEdit = (PhoneNumberEditText) findViewById(R.id.edit_value);

        inputLayout.setHint(getParameter().getName());
        // Set before the watcher is added, so filling in the stored value does not notify the
        // listener.
        phoneEdit.setText(getParameter().getValue());
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                notifyValueChanged();
            }
        });
    }

    /**
     * Until the editor exists, the stored value.
     */
    @Override
    public String getEditedValue() {
        // Sends the raw text with its spaces and brackets, not the normalized number.
        return phoneEdit == null ? getParameter().getValue() : phoneEdit.getText().toString();
    }

    @Override
    public String getUserRepresentationValue() {
        return getEditedValue();
    }

    @Override
    public boolean isValid() {
        if (phoneEdit == null) {
            // Checks the raw stored text, so any non-empty string counts here even if it has no
            // digits.
            return getParameter().getValue() != null && !getParameter().getValue().isEmpty();
        }
        // Uses the normalized length, so text made only of spaces, brackets or dashes is invalid.
        return phoneEdit.getLength() > 0;
    }
}
