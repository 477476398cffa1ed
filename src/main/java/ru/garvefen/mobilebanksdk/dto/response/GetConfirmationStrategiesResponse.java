/*
 * Response listing the available confirmation strategies, which may be null.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import android.support.annotation.Nullable;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;

public class GetConfirmationStrategiesResponse extends MainResponse {
    /**
     * Nullable because there is no default; callers must check before iterating.
     */
    @Nullable
    public List<ConfirmationRequest.ConfirmationStrategy> confirmationStrategies;
}
