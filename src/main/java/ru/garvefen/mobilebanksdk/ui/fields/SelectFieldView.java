/*
 * Single-choice field: a tappable row shows either a placeholder or the chosen option's label, and
 * a tap opens a ChoiceDialog listing the options. selectedIndex holds an index into selectionList,
 * or -1 for no choice. selectItem keeps it in step with which of the two views is visible. Options
 * without a value are left out of the dialog, so dialog rows are mapped back to list indexes.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.confirm.ChoiceDialog;
import ru.garvefen.mobilebanksdk.dto.common.SelectOption;
import ru.garvefen.mobilebanksdk.dto.common.field.SelectField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Field controller that provides UI to select from a list of options.
 */
public class SelectFieldView extends FieldView implements DialogInterface.OnClickListener {

    private SelectField descriptor;
    private FragmentManager fragmentManager;

    private CustomTextView capView;
    private CustomTextView valueView;

    private int selectedIndex = -1;

    public SelectFieldView(Context context, FragmentManager fragmentManager, SelectField descriptor) {
        super(context, descriptor);

        this.fragmentManager = fragmentManager;
        this.descriptor = descriptor;

        //inflate and fill input layout
        setContentLayout(R.layout.view_field_input_date);

        capView = (CustomTextView) rootView.findViewById(R.id.view_field_value_cap);
        valueView = (CustomTextView) rootView.findViewById(R.id.text_field_value);

        if (descriptor.placeholder != null && !descriptor.placeholder.isEmpty()) {
            capView.setText(descriptor.placeholder);
        }

        // Without a matching default, the index is -1 and the placeholder row is shown.
        int defaultIndex = findSelectedIndex();
        selectItem(defaultIndex);

        //add same listener to cap and field views due to their visibility switching
        capView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoiceDialog();
            }
        });
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoiceDialog();
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public Object getValue() {
        // Returns the chosen option's value, not its label, or null when nothing is chosen.
        if (selectedIndex < 0) return null;
        return descriptor.selectionList.get(selectedIndex).getValue();
    }

    @Override
    public boolean isValid() {
        return !descriptor.required || selectedIndex >= 0;
    }

    @Override
    public boolean isEmpty() {
        return selectedIndex < 0;
    }

    private int findSelectedIndex() {
        // find selected index by default value or set to -1 if no default found.
        if (descriptor.defaultValue != null) {
            List<SelectOption> options = descriptor.selectionList;
            for (int i = 0; i < options.size(); i++) {
                // An option with a null value can never equal the non-null default, so the default
                // never selects an option that the dialog hides.
                if (descriptor.defaultValue.equals(options.get(i).getValue())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showChoiceDialog() {
        // With no fragment manager or no options, a tap does nothing and the selection stays
        // unchanged.
        if (fragmentManager != null && descriptor.selectionList != null && !descriptor.selectionList.isEmpty()) {
            List<String> options = new LinkedList<>();
            for (SelectOption opt : descriptor.selectionList) {
                // Options with a null value are skipped, so dialog positions shift against
                // selectionList when such options exist, and the chosen row is mapped back to
                // its selectionList index.
                if (opt.getValue() == null) continue;
                // A null label becomes an empty row rather than being dropped, so every
                // value-bearing option keeps its row position.
                options.add(opt.getLabel() == null ? "" : opt.getLabel());
            }

            ChoiceDialog dialog = ChoiceDialog.newInstance(options, descriptor.label);
            dialog.setItemClickListener(this);
            dialog.show(fragmentManager, null);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is a dialog row position, mapped back to its selectionList index.
        selectItem(rowToListIndex(which));

        if (listener != null) {
            listener.onChanged(this);
        }
    }

    /**
     * Counts only options that have a value. For options A (value), B (null), C (value), the
     * dialog shows A and C. Row 1 passes A (row becomes 0), skips B, and returns 2 at C. A row
     * past the end yields -1, which clears the selection.
     */
    private int rowToListIndex(int row) {
        List<SelectOption> list = descriptor.selectionList;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue() == null) continue;
            if (row-- == 0) return i;
        }
        return -1;
    }

    private void selectItem(int index) {
        // Exactly one of the two views is visible: the value row when an option is chosen, the
        // placeholder otherwise.
        selectedIndex = index;
        if (selectedIndex >= 0) {
            valueView.setVisibility(View.VISIBLE);
            capView.setVisibility(View.GONE);
            valueView.setText(descriptor.selectionList.get(selectedIndex).getLabel());
        } else {
            capView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }
    }
}
