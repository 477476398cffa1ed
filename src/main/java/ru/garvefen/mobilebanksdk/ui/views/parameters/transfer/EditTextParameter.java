/*
 * Wraps a single labelled text field that reads and writes one value under a fixed key. The
 * constructor builds the title through TitledParameter, inflates the field below it and wires the
 * listeners. Losing focus runs validate, which joins messages from every added validator into the
 * layout's error text, and each text change notifies the value listener. getValues and
 * getHumanValues report nothing for blank text. matchesCondition lets a server detail whose id
 * equals the key put its message into the same error slot.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.InputValidator;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InputFieldValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Editable text parameter for any key.
 */
@Deprecated
public class EditTextParameter extends TitledParameter<InputFieldValidator> {

    /**
     * Map key under which the field's text is read and written, and against which condition ids
     * are matched.
     */
    protected String key;
    protected CustomEditText editText;
    private TextInputLayout inputLayout;
    /**
     * Created on the first addValidator; while it is null, validate treats the field as valid.
     */
    private List<Validator<String>> validators;
    private ParameterInput.ValueChangeListener valueChangeListener;
    private String initialValue;

    public EditTextParameter(Context context,
                             @StringRes int titleRes, String key) {

        // Delegates with no initial value; a null title from getStringOrNull hides the title view
        // in TitledParameter.
        this(context, StringUtils.getStringOrNull(context, titleRes), key, null);
    }

    public EditTextParameter(Context context,
                             String title, String key, String initialValue) {

        super(context, title);
        this.key = key;
        this.initialValue = initialValue;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_edittext, this);
        inputLayout = (TextInputLayout) findViewById(R.id.input_value);
        editText = (CustomEditText) findViewById(R.id.edit_value);
        // The initial text is set before the text watcher is attached, so it never reaches the
        // value listener.
        if (initialValue != null) editText.setText(initialValue);
        editText.setOnFocusChangeListener(this::onFocusChange);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every edit, including text set through setValues, as long as a
                // listener is registered.
                if (valueChangeListener != null) valueChangeListener.onChange(EditTextParameter.this);
            }
        });
    }

    private void onFocusChange(View view, boolean hasFocus) {
        // Validation runs only when focus leaves the field, so errors appear after the user moves
        // on, not on each keystroke.
        if (!hasFocus) validate();
    }

    @Override
    public void setValues(@NonNull Map<String, String> values) {
        // A key missing from the map yields null, which is passed to setText as is.
        String value = values.get(key);
        editText.setText(value);
    }

    @NonNull
    @Override
    public Map<String, String> getValues() {
        ArrayMap<String, String> parameters = new ArrayMap<>(1);
        // Blank text yields an empty map, so the key is absent rather than mapped to an empty
        // string.
        if (StringUtils.isNotBlank(editText.getText())) {
            parameters.put(key, editText.getText().toString());
        }
        return parameters;
    }

    @Override
    public @NonNull List<OutputParameter.HumanValue> getHumanValues() {
        if (StringUtils.isBlank(editText.getText())) {
            return Collections.emptyList();
        }

        // StringOutputParameter.bindParameter checks for exactly this type, so that view can
        // display the value.
        return Collections.singletonList(
                new OutputParameter.HumanValue(
                        getTitle(), editText.getText().toString(),
                        key,
                        StringOutputParameter.class));
    }

    @Override
    public ParameterInput<InputFieldValidator> addValidator(@NonNull InputFieldValidator validator) {
        // The validator first configures the field, then is kept for later runs of validate.
        validator.configure(editText);
        if (validators == null) validators = new ArrayList<>(3);
        validators.add(validator);
        return this;
    }

    @Override
    public boolean validate() {
        String errorMessage = validate(getContext(), validators, editText.getText().toString());
        // A null message from the static validate means no errors; it is passed to setErrorText
        // either way, replacing whatever was shown before, including a message from
        // matchesCondition.
        InputValidator.setErrorText(inputLayout, errorMessage);
        return errorMessage == null;
    }

    @Override
    public void setOnValueChangeListener(ValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    @Override
    public boolean matchesCondition(@NonNull EnrollmentDetail condition) {
        // Returns true only when the condition id equals this key, after showing the condition's
        // message in the field's error slot.
        if (key.equals(condition.getId())) {
            InputValidator.setErrorText(inputLayout, condition.getMessage());
            return true;
        } else
            return false;
    }
}
