/*
 * Contract shared by the inputs of the transfer form. Each input exposes its View, loads and
 * reports its values as a key-to-string map, offers display-ready HumanValues, validates with
 * added validators, reports changes through ValueChangeListener and says whether it applies to an
 * EnrollmentDetail.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator;

public interface ParameterInput<T extends Validator> {

    View getView();

    void setValues(@NonNull Map<String, String> values);

    @NonNull
    Map<String, String> getValues();

    @NonNull
    List<OutputParameter.HumanValue> getHumanValues();

    boolean validate();

    ParameterInput<T> addValidator(@NonNull T validator);

    void setOnValueChangeListener(@NonNull ValueChangeListener listener);

    boolean matchesCondition(@NonNull EnrollmentDetail enrollmentDetail);

    interface ValueChangeListener {
        void onChange(ParameterInput input);
    }
}
