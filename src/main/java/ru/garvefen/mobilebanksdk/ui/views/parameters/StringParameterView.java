/*
 * A free-text parameter over a CustomEditText whose keyboard follows the parameter type. Value and
 * validity come from the editor once initView has built it. Before that, and in the read-only
 * path, they come from the stored value. Every edit notifies the listener.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Text parameter (STRING, DIGITS, EMAIL and any other type without its own view); valid when not
 * blank.
 */
public class StringParameterView extends ParameterView {

    private CustomEditText editText;

    public StringParameterView(Context context, ParameterDescriptor parameter, boolean editable) {
        super(context, parameter, null, null, editable);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_edittext, this);
        TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.input_value);
        editText = (CustomEditText) findViewById(R.id.edit_value);

        inputLayout.setHint(getParameter().getName());
        // A null type, or any type other than DIGITS and EMAIL, keeps the input type set in the
        // layout.
        if (getParameter().getType() != null) {
            switch (getParameter().getType()) {
                case DIGITS:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case EMAIL:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
            }
        }
        // Filled in before the watcher is attached, so the initial text does not notify the
        // listener.
        editText.setText(getParameter().getValue());
        editText.addTextChangedListener(new SimpleTextWatcher() {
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
        return editText == null ? getParameter().getValue() : editText.getText().toString();
    }

    @Override
    public String getUserRepresentationValue() {
        return getEditedValue();
    }

    @Override
    public boolean isValid() {
        // Goes through getEditedValue, so before the editor exists the stored value is checked the
        // same way.
        return StringUtils.isNotBlank(getEditedValue());
    }
}
