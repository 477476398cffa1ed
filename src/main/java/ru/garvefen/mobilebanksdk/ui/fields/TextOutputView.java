/*
 * Inflates a read-only layout and fills its label, value and description from the TextField once,
 * so later changes to the descriptor are not shown. It carries no value or validity, only the view
 * that getView returns.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Read-only text field: label, value and optional description, built once in the constructor.
 */
public class TextOutputView implements FieldContent {

    private View rootView;

    public TextOutputView(Context context, TextField descriptor) {
        // Inflated without a parent, so the layout's root parameters are dropped and the container
        // that adds this view supplies its own.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_field_output, null);

        CustomTextView labelView = (CustomTextView) rootView.findViewById(R.id.text_field_label);
        CustomTextView valueView = (CustomTextView) rootView.findViewById(R.id.text_field_value);
        CustomTextView descrView = (CustomTextView) rootView.findViewById(R.id.text_field_description);

        labelView.setText(descriptor.label);
        valueView.setText(descriptor.value);
        // A null or empty description hides its view.
        if (descriptor.description == null || descriptor.description.isEmpty()) {
            descrView.setVisibility(View.GONE);
        } else {
            descrView.setText(descriptor.description);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }
}
