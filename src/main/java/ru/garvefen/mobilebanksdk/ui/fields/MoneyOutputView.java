/*
 * Builds a read-only row for a money field from the shared output layout. It shows the label, the
 * amount followed by a localized currency name, and a description row that is hidden when blank.
 * The view is complete once construction finishes.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.field.MoneyField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class MoneyOutputView implements FieldContent {

    private View rootView;

    public MoneyOutputView(Context context, MoneyField descriptor) {
        //inflate and fill input layout
        rootView = LayoutInflater.from(context).inflate(R.layout.view_field_output, null);

        CustomTextView labelView = (CustomTextView) rootView.findViewById(R.id.text_field_label);
        CustomTextView valueView = (CustomTextView) rootView.findViewById(R.id.text_field_value);
        CustomTextView descrView = (CustomTextView) rootView.findViewById(R.id.text_field_description);

        labelView.setText(descriptor.label);
        // Without a value the value text is left unset. Otherwise it reads as the amount's string
        // form, one space, then the localized name that AmountFormatter returns for the currency
        // code.
        if (descriptor.value != null) {
            String amountText = String.format("%s %s", descriptor.value.amount,
                    AmountFormatter.localizedCurrencyName(context, descriptor.value.currency));
            valueView.setText(amountText);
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
