/*
 * Builds a read-only row for a date-time field. It inflates the shared output layout, shows the
 * label, reformats the raw value for display, and shows the description only when there is one.
 * All work happens in the constructor, so getView just returns the finished view.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.dto.common.field.DateTimeField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class DateTimeOutputView implements FieldContent {

    private View rootView;

    public DateTimeOutputView(Context context, DateTimeField descriptor) {
        //inflate and fill input layout
        rootView = LayoutInflater.from(context).inflate(R.layout.view_field_output, null);

        CustomTextView labelView = (CustomTextView) rootView.findViewById(R.id.text_field_label);
        CustomTextView valueView = (CustomTextView) rootView.findViewById(R.id.text_field_value);
        CustomTextView descrView = (CustomTextView) rootView.findViewById(R.id.text_field_description);

        labelView.setText(descriptor.label);

        // If DateParser cannot read the value it returns null, and the value text is left as the
        // layout provides it. Otherwise the date is rendered with the descriptor's pattern, using
        // the same formatter helper as the date-time input view.
        Date date = DateParser.parseDate(descriptor.value);
        if (date != null) {
            SimpleDateFormat dateFormat = DateTimeFieldView.createDateFormat(descriptor.pattern);
            valueView.setText(dateFormat.format(date));
        }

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
