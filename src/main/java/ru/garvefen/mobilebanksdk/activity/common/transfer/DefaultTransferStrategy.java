/*
 * Handles plain transfers: it asks for confirmation strategies as a TRANSFER action, checks
 * through the transfer endpoint and returns a DefaultTransferOperation to execute the transfer. An
 * optional execute request supplies extra params, an operation subtype and flags. Without it the
 * subtype is null and the flags are 0.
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

public class DefaultTransferStrategy implements TransferStrategy {

    /**
     * Passed on to each created operation, so the params it carries apply at both check and
     * execute.
     */
    private TransferExecuteRequest executeRequest;

    public DefaultTransferStrategy() {
        this(null);
    }

    public DefaultTransferStrategy(@Nullable TransferExecuteRequest executeRequest) {
        this.executeRequest = executeRequest;
    }

    @Override
    public Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest request) {
        return WebService.getConfirmationStrategies(new GetConfirmationStrategiesRequest(
                GetConfirmationStrategiesRequest.ActionType.TRANSFER, request,
                executeRequest != null ? executeRequest.getOperationSubtype() : null,
                executeRequest != null ? executeRequest.getFlags() : 0
                )
        );
    }

    @Override
    public Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest request) {
        // Mutates the caller's request: params from executeRequest are added and win on key
        // clashes. For example, request {a=1} with extra {a=2,c=3} becomes {a=2,c=3}.
        if (executeRequest != null && executeRequest.getParams() != null) {
            if (request.getParams() == null) {
                request.setParams(executeRequest.getParams());
            } else {
                request.getParams().putAll(executeRequest.getParams());
            }
        }
        return WebService.checkTransfer(request);
    }

    @Override
    public TransferOperation createOperation(String transRef, TransferCheckRequest checkRequest) {
        return new DefaultTransferOperation(transRef, executeRequest, checkRequest);
    }
}
