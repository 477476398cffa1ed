package ru.garvefen.mobilebanksdk.dto.response;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.input.FormInput;

/**
 * Response describing an operation request through form inputs and optional confirmation
 * strategies.
 */
public class OperationRequestResponse extends MainResponse {

    /**
     * Mutable ArrayList default, so inputs is never null unless reassigned.
     */
    public List<FormInput> inputs = new ArrayList<FormInput>();
    @Nullable
    public List<ConfirmationRequest.ConfirmationStrategy> confirmationStrategies;

}
