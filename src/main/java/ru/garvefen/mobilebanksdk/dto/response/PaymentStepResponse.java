/*
 * Serializable response for a payment step, exposing the next screen and the detail entries.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;

public class PaymentStepResponse extends MainResponse implements Serializable {
    /**
     * Maps the JSON key "nextStep" onto this field, so a step key in the JSON would not fill it.
     */
    @JsonProperty("nextStep")
    public Screen step;
    public List<EnrollmentDetail> details;
}
