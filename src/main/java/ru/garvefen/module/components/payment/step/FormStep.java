/*
 * Builds the generic form for a step. Each input field becomes a FieldController from FieldFactory
 * and each output field a read-only view, and all are wrapped in the same decor layout. Input
 * controllers report changes to onChanged, which enables the continue button only while every one
 * of them is valid. Continue submits each input's id and value, and server error messages are
 * routed back to the inputs with matching ids.
 */
package ru.garvefen.module.components.payment.step;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.garvefen.module.components.AppResources;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.common.field.Field;
import ru.garvefen.mobilebanksdk.ui.fields.FieldFactory;
import ru.garvefen.mobilebanksdk.ui.fields.FieldController;
import ru.garvefen.mobilebanksdk.ui.fields.FieldContent;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

/**
 * View for generic payment step, where most of fields are either inputs
 * with plain text or just a text fields.
 */
public class FormStep extends PaymentStep implements FieldController.ChangeListener {

    private View view;
    private ContinueButton continueButton;
    /**
     * Holds only the inputs that FieldFactory could create; these alone are checked, submitted and
     * given server errors.
     */
    private List<FieldController> inputs = new LinkedList<>();

    /**
     * The button listener is set before the field loop, so a click is handled both when the step
     * has no fields and when it has some.
     */
    @SuppressLint("InflateParams")
    public FormStep(Context context, Screen step, StepListener listener, FragmentManager fm, ResultDispatcher resultDispatcher) {
        super(step, listener);
        view = LayoutInflater.from(context).inflate(AppResources.LayoutResources.stereotype_payment, null);
        continueButton = (ContinueButton) view.findViewById(AppResources.IdResources.button_continue);
        continueButton.setOnClickListener(this::onContinueClick);

        // With no fields the view shows just the continue button, ready to submit.
        if ((step.fields == null) || (step.fields.isEmpty())) {
            updateButtonState();
            return;
        }
        ViewGroup vg = (ViewGroup) view.findViewById(AppResources.IdResources.view_fields_container);

        FieldController inputField;
        FieldContent outputField;
        // Fields whose direction is neither INPUT nor OUTPUT get no view.
        for (Field field : step.fields) {

            if (field.clazz == Field.Direction.INPUT) {
                // A field the factory cannot build is skipped entirely, so it neither blocks the
                // button nor appears in the submitted map.
                if ((inputField = FieldFactory.create(context, field, fm, resultDispatcher)) == null) continue;

                inputField.setListener(this);
                inputs.add(inputField);
                if (inputField.getView() != null) {
                    addFieldView(context, inputField.getView(), vg);
                }

            } else if (field.clazz == Field.Direction.OUTPUT) {
                // Output fields are only displayed and are not tracked.
                if (((outputField = FieldFactory.createOutput(context, field)) != null) && (outputField.getView() != null)) {
                    addFieldView(context, outputField.getView(), vg);
                }
            }

        }

        updateButtonState();
    }

    private void onContinueClick(View v) {
        submitValues();
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Scanning goes on after a match, so one message id can set errors on several inputs, and a
     * later message can overwrite an earlier error on the same input.
     */
    @Override
    public boolean applyServerMessages(List<EnrollmentDetail> messages) {
        boolean result = false;
        if (messages != null) {
            for (EnrollmentDetail message : messages) {
                if (message == null || message.getId() == null) {
                    continue;
                }
                for (FieldController input : inputs) {
                    if (message.getId().equals(input.getDescriptor().id)) {
                        result = true;
                        input.setError(message.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Inflating with a root returns that root with the decor attached as its last child, and the
     * field view goes into that decor's inner container.
     */
    private void addFieldView(@NonNull Context context, @NonNull View fieldView, @NonNull ViewGroup viewGroup) {
        @SuppressLint("InflateParams") ViewGroup fieldVG = (ViewGroup) LayoutInflater.from(context).inflate(AppResources.LayoutResources.view_parameter_layout_decor, viewGroup);
        ViewGroup inner = (ViewGroup) fieldVG.getChildAt(fieldVG.getChildCount() - 1);  // last inflated view
        inner = (ViewGroup) inner.findViewById(AppResources.IdResources.view_container);
        inner.addView(fieldView);
    }

    @Override
    public void onChanged(FieldController source) {
        updateButtonState();
    }

    /**
     * The &= operator calls isValid on every input instead of stopping at the first invalid one.
     * With no inputs the result is true, so the button starts enabled.
     */
    private boolean allFieldsValid() {
        boolean result = true;
        for (FieldController input : inputs) {
            result &= input.isValid();
        }
        return result;
    }

    private void updateButtonState() {
        continueButton.setButtonState(allFieldsValid() ? 1 : 0);
    }

    /**
     * Clicks are ignored while the button is not in state 1. In the TreeMap, inputs that share an
     * id keep the later input's value. Submit then lays the map over the hidden values and null
     * input entries.
     */
    private void submitValues() {
        if (continueButton.getState() != 1) return;
        Map<String, Object> map = new TreeMap<>();
        for (FieldController input : inputs) {
            map.put(input.getDescriptor().id, input.getValue());
        }
        submit(map);
    }
}
