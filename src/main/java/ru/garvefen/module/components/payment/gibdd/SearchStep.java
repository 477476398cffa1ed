/*
 * Builds a search form with two alternative modes. The first of four text inputs is the UIN, and
 * the other three are searched together. Every field reports changes to onChanged, which
 * recomputes the button state and then dims the container the user is not filling, raising its
 * caption over it. On continue only the active mode's values go into the map, and submit in the
 * base class sets the rest to null. With fewer than four text inputs no view is built.
 */
package ru.garvefen.module.components.payment.gibdd;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.step.PaymentStep;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.common.field.Field;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.fields.FieldController;
import ru.garvefen.mobilebanksdk.ui.fields.TextFieldView;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

/**
 * Search step for government payments, where user can search either
 * by UIN (the first input field) or by the remaining parameters.
 * <p>Only one mode of search is active at once: the other container
 * is dimmed and covered by its caption.
 */
public class SearchStep extends PaymentStep implements FieldController.ChangeListener {

    /**
     * The exact number of text inputs taken and required: one UIN plus three others.
     */
    private final int maxFields = 4;
    /**
     * The alpha of a dimmed container; setContainerDimmed also compares against it to tell the
     * current state.
     */
    private final float dimAlpha = 0.3f;

    private View view;
    private ContinueButton continueButton;
    private ViewGroup uinContainer;
    private View uinCaption;
    private ViewGroup otherContainer;
    private View otherCaption;

    private TextFieldView uinField;
    private List<FieldController> otherFields;

    public SearchStep(Context context, Screen step, StepListener listener) {
        super(step, listener);

        if ((step == null) || (step.fields == null) || (step.fields.isEmpty())) return;
        List<TextField> fields = new ArrayList<>(maxFields);
        // Takes the first four input text fields in order and skips every other field. For
        // example, [select, text A, text B, text C, text D, text E] gives A as the UIN and B, C
        // and D as the others; E is ignored.
        for (int i = 0; i < step.fields.size() && fields.size() < maxFields; i++) {
            Field field = step.fields.get(i);
            if (field instanceof TextField && field.clazz == Field.Direction.INPUT) {
                fields.add((TextField) field);
            }
        }
        // With fewer than four, buildView is skipped and the view, the button and the field views
        // all stay null.
        if (fields.size() < maxFields) return;

        buildView(context, fields);
    }

    /**
     * The first list entry becomes the UIN view in the UIN container; all other entries go, in
     * order, into the other container.
     */
    public void buildView(Context context, List<TextField> fields) {
        view = LayoutInflater.from(context).inflate(AppResources.LayoutResources.stereotype_gibdd_search, null);
        uinContainer = (ViewGroup) view.findViewById(AppResources.IdResources.view_container_uin);
        uinCaption = view.findViewById(AppResources.IdResources.view_container_uin_cap);
        otherContainer = (ViewGroup) view.findViewById(AppResources.IdResources.view_container_other);
        otherCaption = view.findViewById(AppResources.IdResources.view_container_other_cap);
        continueButton = (ContinueButton) view.findViewById(AppResources.IdResources.button_continue);
        // Capacity is one less than the list size, since the UIN field is kept apart.
        otherFields = new ArrayList<>(fields.size() - 1);

        for (TextField textField : fields) {
            if (textField == null) continue;
            TextFieldView field = new TextFieldView(context, textField);
            field.setListener(this);
            boolean isUin = (textField == fields.get(0));

            if (isUin) {
                uinField = field;
                // The UIN input is capped at 25 characters.
                uinField.setMaxLength(25);
            } else {
                otherFields.add(field);
            }

            // A field with no view is still tracked for checks and submission but is not shown.
            if (field.getView() != null) {
                addFieldView(context, field.getView(), isUin ? uinContainer : otherContainer);
            }
        }
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });

        // Sets the initial button state and container look before any input.
        onChanged(null);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * A message that matches the UIN id is applied only to the UIN field. Any other message is
     * applied to every other field with that id. Returns true if at least one message was applied.
     */
    @Override
    public boolean applyServerMessages(List<EnrollmentDetail> messages) {
        boolean result = false;
        if (messages == null) {
            return false;
        }
        for (EnrollmentDetail message : messages) {
            if (message == null || message.getId() == null) {
                continue;
            }
            if (message.getId().equals(uinField.getDescriptor().id)) {
                uinField.setError(message.getMessage());
                result = true;
            } else {
                for (FieldController input : otherFields) {
                    if (message.getId().equals(input.getDescriptor().id)) {
                        input.setError(message.getMessage());
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onChanged(FieldController source) {
        // The button state is set before the dimming, and both read the same field values.
        continueButton.setButtonState(allFieldsValid() ? 1 : 0);
        updateFieldVisibility();
    }

    private void onContinue() {
        if (continueButton.getState() != 1) {
            return;
        }
        Map<String, Object> map = new TreeMap<>();

        // A UIN with a value wins even when the other fields are filled too. For example, UIN
        // "123" plus three filled fields sends only the UIN, and submit sets the other three ids
        // to null from the step's input list.
        if ((uinField.getValue() != null) && (!uinField.isHidden())) {
            map.put(uinField.getDescriptor().id, uinField.getValue());
        } else {
            for (FieldController input : otherFields) {
                map.put(input.getDescriptor().id, input.getValue());
            }
        }

        submit(map);
    }

    /**
     * A field counts as filled only when its value is not null and it is not hidden; the fields'
     * isValid is not consulted. A filled, shown UIN is enough; otherwise all three other fields
     * must be filled.
     */
    private boolean allFieldsValid() {
        if ((uinField.getValue() != null) && (!uinField.isHidden())) {
            return true;
        } else {
            for (FieldController input : otherFields) {
                if ((input.getValue() == null) || input.isHidden()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * There are three outcomes: a filled UIN dims the others; otherwise the first filled other
     * field dims the UIN; with nothing filled, neither container is dimmed.
     */
    private void updateFieldVisibility() {
        if (uinField.getValue() != null && !uinField.isHidden()) {
            setContainerDimmed(otherContainer, otherCaption, true);
            setContainerDimmed(uinContainer, uinCaption, false);
        } else {
            for (FieldController input : otherFields) {
                if ((input.getValue() != null) && !input.isHidden()) {
                    setContainerDimmed(uinContainer, uinCaption, true);
                    setContainerDimmed(otherContainer, otherCaption, false);
                    return;
                }
            }
            setContainerDimmed(uinContainer, uinCaption, false);
            setContainerDimmed(otherContainer, otherCaption, false);
        }
    }

    private void setContainerDimmed(View content, View caption, boolean dimmed) {
        // The current state is read from the alpha, so a call that would change nothing returns
        // early, for example dimmed true on a container already at 0.3.
        if (dimmed == (content.getAlpha() == dimAlpha)) {
            return;
        }

        content.setAlpha(dimmed ? dimAlpha : 1.0f);
        caption.setVisibility(dimmed ? View.VISIBLE : View.GONE);
        // Raising the caption puts it above the container's fields. Setting a click listener, even
        // null, makes the caption clickable, so while it is visible it takes taps meant for the
        // dimmed fields beneath it.
        caption.bringToFront();
        caption.setOnClickListener(null);
    }

    /**
     * Inflating with a root attaches the decor to that root and returns the root itself, so the
     * decor just added is its last child. The field view then goes into that decor's inner
     * container.
     */
    private void addFieldView(@NonNull Context context, @NonNull View fieldView, @NonNull ViewGroup viewGroup) {
        ViewGroup fieldVG = (ViewGroup) LayoutInflater.from(context).inflate(AppResources.LayoutResources.view_parameter_layout_decor, viewGroup);
        ViewGroup inner = (ViewGroup) fieldVG.getChildAt(fieldVG.getChildCount() - 1);  // last inflated view
        inner = (ViewGroup) inner.findViewById(AppResources.IdResources.view_container);
        inner.addView(fieldView);
    }
}
