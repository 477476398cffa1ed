/*
 * Shows the outcome screen. It gathers the step's output text fields in order and spreads them
 * over a message line, a description line and parameter lines in between. The continue button
 * submits no values of its own, only what the base class adds for hidden and input fields.
 */
package ru.garvefen.module.components.payment.gibdd;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.step.PaymentStep;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.common.field.Field;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

/**
 * Displays payment results for GIBDD payments. Needs at least
 * two output text fields: the first one is the result message,
 * the last one is the result description, the ones in between
 * are shown as parameters.
 */
public class ResultStep extends PaymentStep {

    /**
     * Left null when the step has fewer than two output text fields.
     */
    private View view;

    public ResultStep(Context context, Screen step, PaymentStep.StepListener listener) {
        super(step, listener);

        if ((step == null) || (step.fields == null)) return;
        // Sized to all fields as an upper bound, but only output text fields are kept.
        List<TextField> fields = new ArrayList<>(step.fields.size());

        for (Field field : step.fields) {
            if (field.clazz == Field.Direction.OUTPUT && field instanceof TextField) {
                fields.add((TextField) field);
            }
        }

        if (fields.size() < 2) return;

        view = LayoutInflater.from(context).inflate(AppResources.LayoutResources.stereotype_gibdd_result, null);
        TextView text_message = (TextView) view.findViewById(AppResources.IdResources.text_result_message);
        ViewGroup params_container = (ViewGroup) view.findViewById(AppResources.IdResources.view_container_parameters);
        TextView text_description = (TextView) view.findViewById(AppResources.IdResources.text_result_description);
        ContinueButton button = (ContinueButton) view.findViewById(AppResources.IdResources.button_continue);

        // With four output text fields, index 0 is the message, index 3 is the description, and
        // indices 1 and 2 become parameter lines.
        text_message.setText(fields.get(0).value);
        text_description.setText(fields.get(fields.size() - 1).value);

        // With exactly two fields the guard skips the loop, and the parameter container stays
        // empty.
        if (fields.size() > 2) {
            TextView paramText;
            for (int i = 1; i < fields.size() - 1; i++) {
                TextField field = fields.get(i);
                paramText = new TextView(new ContextThemeWrapper(context, AppResources.StyleResources.main_text));
                // Uses the same label rule as the confirmation screen: "label: value" when a label
                // is present, and the bare value otherwise.
                if (field.label != null && !field.label.isEmpty()) {
                    paramText.setText(String.format("%s: %s", field.label, field.value));
                } else {
                    paramText.setText(field.value);
                }
                params_container.addView(paramText);
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null means submit sends only the hidden field values and null entries
                // for the step's inputs.
                submit(null);
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean applyServerMessages(List<EnrollmentDetail> messages) {
        return false;
    }
}
