package ru.garvefen.mobilebanksdk.dto.response;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;

/**
 * Public fields for one payment step; both may be null.
 */
public class PaymentStepResponse extends MainResponse implements Serializable {
    public Screen step;
    public List<EnrollmentDetail> details;
}
