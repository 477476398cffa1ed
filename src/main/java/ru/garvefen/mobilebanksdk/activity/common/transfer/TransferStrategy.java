/*
 * Defines how a kind of transfer is handled. Confirmation strategies and the check are requested
 * for a TransferCheckRequest, and createOperation then wraps the transfer reference and that
 * request into the TransferOperation that executes it.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import java.io.Serializable;

import rx.Observable;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;

public interface TransferStrategy extends Serializable {

    Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest request);

    Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest request);

    TransferOperation createOperation(String transRef, TransferCheckRequest checkRequest);
}
