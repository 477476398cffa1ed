/*
 * Drop-down input that maps each shown label to a key and stores the selected key under the
 * parameter key. The constructors normalise the key and label lists, put a placeholder option with
 * a null key at position 0 and bind the labels to a Spinner. The spinner's selected position then
 * indexes both lists for getValues, getHumanValues and validate. Each selection change notifies
 * the listener and revalidates, and selectKey applies a preset or loaded key.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

@Deprecated
public class SelectParameter extends ErrorParameter<Validator<String>> {
    private String key;
    /**
     * Parallel to values: index i of keys is the key of the label at index i, including the
     * placeholder at 0.
     */
    private List<String> keys;
    private List<String> values;
    /**
     * Key selected once the spinner is built; null matches the placeholder and leaves position 0
     * selected.
     */
    private String presetValue;

    private Spinner spinner;
    private List<Validator<String>> validators;
    private ParameterInput.ValueChangeListener changeListener;

    public SelectParameter(Context context,
                           @StringRes int titleRes, String key,
                           @ArrayRes int keysRes,
                           @ArrayRes int valuesRes) {
        // Resource arrays are copied into ArrayLists because Arrays.asList is fixed-size and
        // inserting the placeholder would throw UnsupportedOperationException.
        this(context, titleRes, key,
                new ArrayList<>(Arrays.asList(context.getResources().getStringArray(keysRes))),
                new ArrayList<>(Arrays.asList(context.getResources().getStringArray(valuesRes))),
                null);
    }

    public SelectParameter(Context context,
                           @StringRes int titleRes, String key,
                           List<String> keys, List<String> values,
                           String presetValue) {
        this(context, StringUtils.getStringOrNull(context, titleRes), key, keys, values, presetValue);
    }

    public SelectParameter(Context context,
                           String title, String key,
                           List<String> keys, List<String> values,
                           String presetValue) {
        super(context, title, key);
        this.key = key;
        this.keys = keys;
        // When one list serves as both keys and labels, the labels get their own copy; otherwise
        // that shared list would receive both the null key and the placeholder label.
        this.values = keys == values ? new ArrayList<>(values) : values;
        this.presetValue = presetValue;

        // keys is the caller's list and receives the null key in place.
        addEmptyOption(this.keys, this.values, null);

        // Both lists have just grown by one, so lists of equal size before the insertion still
        // compare equal.
        if (keys.size() != values.size()) {
            throw new IllegalStateException("Keys count must be the same as values count.");
        }
        initView();
    }

    private void addEmptyOption(@NonNull List<String> keys, @NonNull List<String> values, @Nullable String emptyValue) {
        keys.add(0, null);
        // A blank or null label falls back to the select string resource; the constructor passes
        // null here.
        values.add(0, StringUtils.isNotBlank(emptyValue) ? emptyValue : getContext().getString(R.string.select));
    }

    public static SelectParameter create(Context context, @StringRes int titleRes, String key) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Offers thirty years counting back from the current one: with current year N, the options
        // are N, N-1 and so on down to N-29, each used as both key and label.
        List<String> items = new ArrayList<>(30);
        for (int i = 0; i < 30; i++) {
            items.add(String.valueOf(currentYear - i));
        }
        return new SelectParameter(
                context, titleRes, key,
                items, items, null);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_select, container);
        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (changeListener != null) {
                    changeListener.onChange(SelectParameter.this);
                }
                validate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (changeListener != null) {
                    changeListener.onChange(SelectParameter.this);
                }
                validate();
            }
        });
        // Runs after the adapter is set, so setSelection has items to index.
        selectKey(presetValue);
    }

    @Override
    public void setValues(@NonNull Map<String, String> values) {
        String val = values.get(key);
        // A map without this key passes null and so resets the spinner to the placeholder.
        selectKey(val);
    }

    private void selectKey(@Nullable String key) {
        for (int i = 0; i < keys.size(); i++) {
            String item = keys.get(i);
            // The == test lets a null key match the placeholder at index 0. The loop does not stop
            // at a match, so with duplicate keys the last one is selected.
            if (key == item || (key != null && key.equals(item))) {
                spinner.setSelection(i);
            }
        }
    }

    @Override
    @NonNull
    public Map<String, String> getValues() {
        Map<String, String> hashMap = new ArrayMap<>(1);
        // With the placeholder selected, the map holds this key with a null value.
        hashMap.put(key, keys.get(spinner.getSelectedItemPosition()));
        return hashMap;
    }

    @Override
    @NonNull
    public List<OutputParameter.HumanValue> getHumanValues() {
        return Collections.singletonList(
                new OutputParameter.HumanValue(getTitle(),
                        values.get(spinner.getSelectedItemPosition()),
                        key, StringOutputParameter.class));
    }

    @Override
    public ParameterInput<Validator<String>> addValidator(@NonNull Validator<String> validator) {
        if (validators == null) {
            validators = new ArrayList<>(3);
        }
        validators.add(validator);
        return this;
    }

    @Override
    public boolean validate() {
        // Validators see the selected key, so the placeholder is checked as null.
        String error = validate(getContext(), validators, keys.get(spinner.getSelectedItemPosition()));
        setError(error);
        return error == null;
    }

    @Override
    public void setOnValueChangeListener(ParameterInput.ValueChangeListener listener) {
        changeListener = listener;
    }

}
