/*
 * Runs the execute and complete steps of a repayment that passed its check, using the repayment
 * endpoints. Each execute builds a new TransferExecuteRequest from the check request data, the
 * transfer reference and the confirmation value, so nothing carries over between calls. A
 * successful execute or complete response invalidates cached data for the source and target. Those
 * ids come from the check request, so complete works without a prior execute.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import rx.Observable;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config.CacheHelpers;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

public class ExecutedTransferOperation implements TransferOperation {
    private final String transRef;
    private TransferCheckRequest checkRequest;

    public ExecutedTransferOperation(String transRef, TransferCheckRequest checkRequest) {
        this.transRef = transRef;
        this.checkRequest = checkRequest;
    }

    @Override
    public Observable<? extends CommonExecuteResponse> execute(String confirmVal) {
        // Amount, ids, params and secure params all come from the check request; transRef ties
        // this execute to the earlier check.
        TransferExecuteRequest request = new TransferExecuteRequest();
        request.setAmountMoney(checkRequest.getAmountMoney());
        request.setSourceId(checkRequest.getSourceId());
        request.setSourceType(checkRequest.getSourceType());
        request.setTargetId(checkRequest.getTargetId());
        request.setTargetType(checkRequest.getTargetType());
        if (checkRequest.getParams() != null) {
            if (request.getParams() == null) {
                request.setParams(checkRequest.getParams());
            } else {
                request.getParams().putAll(checkRequest.getParams());
            }
        }
        request.setSecureParams(checkRequest.getSecureParams());
        request.setTransRef(transRef);
        request.setConfirmVal(confirmVal);
        request.setFullName(checkRequest.getFullName());
        // The event is logged for every response with its success flag, under the same name plain
        // transfers use; the cache refresh happens only on success.
        return WebService.executeRepayment(request)
                .doOnNext(response -> {
                    Answers.getInstance().logCustom(new CustomEvent("Executed transfer")
                            .putCustomAttribute("Success", String.valueOf(response.isSuccess())));
                    if (response.isSuccess()) {
                        refreshSourceAndTarget();
                    }
                });
    }

    @Override
    public Observable<OperationCompleteResponse> complete(OperationCompleteRequest request) {
        return WebService.completeRepayment(request)
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        refreshSourceAndTarget();
                    }
                });
    }

    @Override
    public String getCardNumber() {
        // Reads the card number from the check request's secure params, or returns null when those
        // are absent.
        return checkRequest.getSecureParams() != null
                ? (String) checkRequest.getSecureParams().get("cardNumber")
                : null;
    }

    /**
     * Uses checkRequest rather than the built execute request, so it needs no state left by
     * execute.
     */
    private void refreshSourceAndTarget() {
        CacheHelpers.CacheLoader.invalidateByType(checkRequest.getSourceId(), checkRequest.getSourceType());
        CacheHelpers.CacheLoader.invalidateByType(checkRequest.getTargetId(), checkRequest.getTargetType());
    }
}
