/*
 * Builds the confirmation screen of a GIBDD payment: the constructor sorts the step's fields into
 * a ConfirmationFields holder, and buildView turns them into the amount line, a struck-through old
 * amount, a discount note, parameter lines and a StorageFieldView for choosing the payment source.
 * That source view is the only input, and each of its changes comes back through onChanged, which
 * enables the continue button only while the source is valid. On continue only the source value is
 * submitted, and the base class adds hidden values and empty entries for the inputs. If the source
 * input or the amount is missing, no view is built.
 */
package ru.garvefen.module.components.payment.gibdd;

import android.content.Context;
import android.graphics.Paint;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.step.PaymentStep;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.common.field.Field;
import ru.garvefen.mobilebanksdk.dto.common.field.MoneyField;
import ru.garvefen.mobilebanksdk.dto.common.field.StorageField;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.fields.FieldController;
import ru.garvefen.mobilebanksdk.ui.fields.StorageFieldView;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

/**
 * Payment step confirmation for GIBDD payments. Customized look to show
 * amount discounts and source selector near the amount of payment.
 */
public class ConfirmationStep extends PaymentStep implements FieldController.ChangeListener {

    /**
     * Stays null when the step lacks a source input or an amount, because buildView is then never
     * run.
     */
    private View view;
    private ContinueButton continueButton;
    private StorageFieldView sourceField;

    /**
     * Classifies each field by direction and type, and a later field that fits an already filled
     * slot replaces the earlier one. For example, an output MoneyField with stereotype "discount"
     * becomes the old amount, and one with any other stereotype becomes the amount.
     */
    public ConfirmationStep(Context context, Screen step, PaymentStep.StepListener listener, ResultDispatcher resultDispatcher) {
        super(step, listener);

        if ((step == null) || (step.fields == null) || (step.fields.isEmpty())) return;
        ConfirmationFields fields = new ConfirmationFields();
        for (Field field : step.fields) {
            // Checked first, so an input StorageField never reaches the output checks below.
            if (field.clazz == Field.Direction.INPUT && field instanceof StorageField) {
                fields.sourceInput = (StorageField) field;
                continue;
            }
            if (field instanceof MoneyField && field.clazz == Field.Direction.OUTPUT) {
                if ("discount".equals(field.stereotype)) {
                    fields.oldAmount = (MoneyField) field;
                } else {
                    fields.amount = (MoneyField) field;
                }
            }

            if (field instanceof TextField && field.clazz == Field.Direction.OUTPUT) {
                if ("discount".equals(field.stereotype)) {
                    fields.discountNote = (TextField) field;
                } else {
                    // Output text fields that are not discount notes keep their order from the
                    // step and become the parameter lines.
                    fields.parameters.add((TextField) field);
                }
            }
        }

        // Without both a source input and an amount there is nothing to pay from or show, so the
        // view and the controls stay unset.
        if (!fields.isValid()) {
            return;
        }

        buildView(context, resultDispatcher, fields);
    }

    /**
     * The continue button and the source view are assigned before the final onChanged call, which
     * reads both.
     */
    private void buildView(Context context, ResultDispatcher resultDispatcher, ConfirmationFields fields) {
        view = LayoutInflater.from(context).inflate(AppResources.LayoutResources.stereotype_gibdd_confirmation, null);
        ViewGroup sourceContainer = (ViewGroup) view.findViewById(AppResources.IdResources.view_container_source);
        ViewGroup paramsContainer = (ViewGroup) view.findViewById(AppResources.IdResources.view_container_parameters);
        TextView text_amount = (TextView) view.findViewById(AppResources.IdResources.text_amount);
        TextView text_amount_old = (TextView) view.findViewById(AppResources.IdResources.text_amount_old);
        TextView text_discount = (TextView) view.findViewById(AppResources.IdResources.text_amount_old_description);
        continueButton = (ContinueButton) view.findViewById(AppResources.IdResources.button_continue);

        sourceField = new StorageFieldView(context, resultDispatcher, fields.sourceInput);
        // Registering this step as the listener keeps the button state in step with the source
        // field.
        sourceField.setListener(this);
        sourceContainer.addView(sourceField.getView());

        TextView paramText;
        for (TextField field : fields.parameters) {
            paramText = new TextView(new ContextThemeWrapper(context, AppResources.StyleResources.main_text));
            // A missing or empty label shows the bare value; otherwise the text is "label: value",
            // so label "Car" with value "A123" shows "Car: A123".
            if (field.label != null && !field.label.isEmpty()) {
                paramText.setText(String.format("%s: %s", field.label, field.value));
            } else {
                paramText.setText(field.value);
            }
            paramsContainer.addView(paramText);
        }

        // Shows the raw amount followed by the localized currency name; with no value the text
        // view keeps whatever the layout sets.
        if (fields.amount != null && fields.amount.value != null) {
            text_amount.setText(String.format("%s %s", fields.amount.value.amount, AmountFormatter.localizedCurrencyName(context, fields.amount.value.currency)));
        }

        if (fields.oldAmount != null && fields.oldAmount.value != null) {
            // OR-ing the strike-through flag into the current paint flags keeps any flags already
            // set on the text.
            text_amount_old.setPaintFlags(text_amount_old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            text_amount_old.setText(String.format("%s %s", fields.oldAmount.value.amount, AmountFormatter.localizedCurrencyName(context, fields.oldAmount.value.currency)));
        } else {
            // With no discount amount, the old-amount line is removed from the layout, not just
            // left blank.
            text_amount_old.setVisibility(View.GONE);
        }

        if (fields.discountNote != null && fields.discountNote.value != null) {
            text_discount.setText(fields.discountNote.value);
        } else {
            text_discount.setVisibility(View.GONE);
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });

        // Sets the initial button state from the source field before the user touches anything.
        onChanged(null);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Only the source field can show a server error. The first message whose id matches its
     * descriptor id sets the error and returns true, and later messages are ignored. Null messages
     * and null ids are skipped.
     */
    @Override
    public boolean applyServerMessages(List<EnrollmentDetail> messages) {
        if (messages != null && sourceField.getDescriptor().id != null) {
            for (EnrollmentDetail message : messages) {
                if (message == null || message.getId() == null) {
                    continue;
                }
                if (message.getId().equals(sourceField.getDescriptor().id)) {
                    sourceField.setError(message.getMessage());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onChanged(FieldController source) {
        // State 1 is the only state onContinue accepts; in any other state a click does nothing.
        continueButton.setButtonState(sourceField.isValid() ? 1 : 0);
    }


    /**
     * Sends just the source id and value. Submit in PaymentStep lays this map over the hidden
     * field values and the null entries for inputs, so the source's null entry is replaced by the
     * chosen value.
     */
    private void onContinue() {
        if (continueButton.getState() != 1) return;
        Map<String, Object> map = new TreeMap<>();
        map.put(sourceField.getDescriptor().id, sourceField.getValue());
        submit(map);
    }

    /**
     * Holds the fields picked out by the constructor; parameters starts as an empty list, so it is
     * never null.
     */
    private class ConfirmationFields {
        public StorageField sourceInput;
        public MoneyField amount;
        public MoneyField oldAmount;
        public TextField discountNote;
        public List<TextField> parameters = new LinkedList<>();

        /**
         * Only the source and the amount are required; the old amount, the discount note and the
         * parameters are optional.
         */
        public boolean isValid() {
            return ((sourceInput != null) && (amount != null));
        }
    }

}
