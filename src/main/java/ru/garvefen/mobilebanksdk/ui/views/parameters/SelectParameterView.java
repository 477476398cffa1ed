/*
 * Builds parallel label and value lists from the descriptor in the constructor, so they exist
 * before the first attach builds the spinner over the labels. The selected index drives the value,
 * the shown label and validity. Before the spinner exists, that index is derived from the stored
 * value.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.dto.common.SelectOption;

/**
 * Spinner of the parameter's options with a leading empty choice; valid once an option is chosen.
 */
public class SelectParameterView extends ParameterView {

    private Spinner spinner;
    /** Labels and values share indexes; index 0 is the empty choice with a null value. */
    private final List<String> labels = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    public SelectParameterView(Context context, ParameterDescriptor parameter, boolean editable) {
        super(context, parameter, null, null, editable);
        // The empty choice is labelled with the parameter name, so the closed spinner shows it as
        // a prompt.
        labels.add(getParameter().getName());
        values.add(null);
        // A null selection list leaves only the empty choice, so the view can never become valid.
        if (parameter.getSelectionList() != null) {
            for (SelectOption option : parameter.getSelectionList()) {
                labels.add(option.getLabel());
                values.add(option.getValue());
            }
        }
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_select, this);
        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_item);
        spinner.setAdapter(adapter);
        // A stored value that matches no option leaves the empty choice.
        spinner.setSelection(Math.max(0, values.indexOf(getParameter().getValue())));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyValueChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                notifyValueChanged();
            }
        });
    }

    /**
     * Index of the shown choice; until the spinner exists, the stored value's.
     */
    private int selectedIndex() {
        int index = spinner == null ? values.indexOf(getParameter().getValue()) : spinner.getSelectedItemPosition();
        // Both the -1 from indexOf for an unmatched value and the spinner's -1 for no selection
        // are clamped to the empty choice at 0.
        return Math.max(0, index);
    }

    @Override
    public String getEditedValue() {
        return values.get(selectedIndex());
    }

    @Override
    public String getUserRepresentationValue() {
        // Returns null for the empty choice, so its prompt label is never reported as a value.
        return selectedIndex() == 0 ? null : labels.get(selectedIndex());
    }

    @Override
    public boolean isValid() {
        // Index 0 is the empty choice; any real option is valid, whatever its value.
        return selectedIndex() > 0;
    }
}
