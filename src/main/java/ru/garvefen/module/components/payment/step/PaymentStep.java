package ru.garvefen.module.components.payment.step;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.common.field.Field;
import ru.garvefen.mobilebanksdk.dto.common.field.HiddenField;

/**
 * Base class to treat context-dependent peculiarities of different payment steps.
 */
public abstract class PaymentStep {

    public interface StepListener {
        /**
         * Receives the step and the values submitted on it.
         */
        void onSubmit(Screen step, Map<String, Object> fieldValues);
    }

    private Screen step;
    private StepListener listener;

    public PaymentStep(Screen step, StepListener listener) {
        this.step = step;
        this.listener = listener;
    }

    /**
     * Get the main view associated with current payment step
     *
     * @return View associated with step
     */
    public abstract View getView();


    /**
     * Apply messages returned by server for various fields with id provided.
     *
     * @param messages list of messages with associated ids
     * @return true, if at least one message was applied to some view, false otherwise
     * @see EnrollmentDetail
     */
    public abstract boolean applyServerMessages(List<EnrollmentDetail> messages);

    /**
     * Builds the submitted map in three layers: hidden field values first, then null placeholders
     * for every input field, then the caller's values, which override both. With no listener
     * nothing is built or sent.
     */
    protected void submit(Map<String, Object> values) {
        if (listener == null) return;
        Map<String, Object> fieldValues = new LinkedHashMap<>();
        if (step != null && step.fields != null && !step.fields.isEmpty()) {
            for (Field field : step.fields) {
                if (field instanceof HiddenField) {
                    fieldValues.put(field.id, ((HiddenField) field).value);
                }
                else if (field.clazz == Field.Direction.INPUT) {
                    fieldValues.put(field.id, null);
                }
            }
        }
        if (values != null) {
            // putAll lets caller values replace the defaults under the same id, while the
            // LinkedHashMap keeps the step's field order for keys seen first.
            fieldValues.putAll(values);
        }
        listener.onSubmit(step, fieldValues);
    }

}
