/*
 * Handles repayments like DefaultTransferStrategy handles transfers, but with the REPAYMENT action
 * and the repayment check endpoint. It creates an ExecutedTransferOperation, which builds its own
 * execute request. An optional execute request contributes params, an operation subtype and flags.
 * Without it the subtype is null and the flags are 0.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import android.support.annotation.Nullable;

import rx.Observable;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;

public class RepaymentTransferStrategy implements TransferStrategy {
    /**
     * Used only for confirmation strategies and the check. createOperation does not pass it on, so
     * only its params, merged into the check request, reach execute.
     */
    private final TransferExecuteRequest executeRequest;

    public RepaymentTransferStrategy() {
        this(null);
    }

    public RepaymentTransferStrategy(@Nullable TransferExecuteRequest executeRequest) {
        this.executeRequest = executeRequest;
    }

    @Override
    public Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest request) {
        return WebService.getConfirmationStrategies(new GetConfirmationStrategiesRequest(
                GetConfirmationStrategiesRequest.ActionType.REPAYMENT, request,
                executeRequest != null ? executeRequest.getOperationSubtype() : null,
                executeRequest != null ? executeRequest.getFlags() : 0
                )
        );
    }

    @Override
    public Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest request) {
        // Params from executeRequest are merged into the caller's request and overwrite equal
        // keys. The merged params then reach ExecutedTransferOperation through the check request.
        if (executeRequest != null && executeRequest.getParams() != null) {
            if (request.getParams() == null) {
                request.setParams(executeRequest.getParams());
            } else {
                request.getParams().putAll(executeRequest.getParams());
            }
        }
        return WebService.checkRepayment(request);
    }

    @Override
    public TransferOperation createOperation(String transRef, TransferCheckRequest checkRequest) {
        return new ExecutedTransferOperation(transRef, checkRequest);
    }
}
