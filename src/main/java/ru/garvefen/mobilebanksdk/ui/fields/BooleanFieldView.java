/*
 * Builds a read-only display of a boolean form field: a label, a checkbox preset to the field's
 * value, and an optional description. Everything is set up once in the constructor, and getView
 * returns the same view each time. Nothing here reads the checkbox back.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.field.BooleanField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class BooleanFieldView implements FieldContent {

    private View rootView;

    public BooleanFieldView(Context context, BooleanField field) {
        LayoutInflater li = LayoutInflater.from(context);
        // Inflated with no parent, so the caller must add rootView to a container, and the root's
        // XML layout params are not applied.
        rootView = li.inflate(R.layout.view_field_output_boolean, null);

        CustomTextView labelView = (CustomTextView) rootView.findViewById(R.id.text_field_label);
        CheckBox valueView = (CheckBox) rootView.findViewById(R.id.check_field_value);
        CustomTextView descriptionView = (CustomTextView) rootView.findViewById(R.id.text_field_description);

        labelView.setText(field.label);
        valueView.setChecked(field.value);
        // A null or empty description hides the line with GONE so that it takes no space.
        if  (field.description == null || field.description.isEmpty()) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(field.description);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

}
