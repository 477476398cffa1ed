/*
 * Sends a plain transfer that has passed its check. execute copies the checked data onto a
 * TransferExecuteRequest and sends it, and complete finishes a pending transfer. After a
 * successful response from either one, cached data for the source and target is invalidated. The
 * check request given at construction supplies amount, ids and params; the optional execute
 * request adds extra params and keeps any fields that execute does not overwrite.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import android.support.annotation.Nullable;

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

public class DefaultTransferOperation implements TransferOperation {
    private final String transRef;
    /**
     * Nullable. It is created on the first execute if absent and then reused, so values set by one
     * execute call remain for the next.
     */
    private TransferExecuteRequest executeRequest;
    private TransferCheckRequest checkRequest;

    public DefaultTransferOperation(String transRef, @Nullable TransferExecuteRequest executeRequest,
                                    TransferCheckRequest checkRequest) {
        this.transRef = transRef;
        this.executeRequest = executeRequest;
        this.checkRequest = checkRequest;
    }

    @Override
    public Observable<? extends CommonExecuteResponse> execute(String confirmVal) {
        // Without a request from the strategy a fresh one is made, so the copying below always has
        // an object to fill.
        if (executeRequest == null) {
            executeRequest = new TransferExecuteRequest();
        }
        executeRequest.setAmountMoney(checkRequest.getAmountMoney());
        executeRequest.setSourceId(checkRequest.getSourceId());
        executeRequest.setSourceType(checkRequest.getSourceType());
        executeRequest.setTargetId(checkRequest.getTargetId());
        executeRequest.setTargetType(checkRequest.getTargetType());
        // Params are merged, not replaced: keys from the check request overwrite equal keys
        // already present, and other keys stay. For example {a=1,b=2} merged with {b=3} gives
        // {a=1,b=3}.
        if (checkRequest.getParams() != null) {
            if (executeRequest.getParams() == null) {
                executeRequest.setParams(checkRequest.getParams());
            } else {
                executeRequest.getParams().putAll(checkRequest.getParams());
            }
        }
        executeRequest.setSecureParams(checkRequest.getSecureParams());
        executeRequest.setTransRef(transRef);
        executeRequest.setConfirmVal(confirmVal);
        executeRequest.setFullName(checkRequest.getFullName());
        // The logging and cache refresh run for each emitted response before subscribers get it;
        // the analytics event is logged whether or not the transfer succeeded.
        return WebService.executeTransfer(executeRequest)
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
        return WebService.completeTransfer(request)
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        refreshSourceAndTarget();
                    }
                });
    }

    @Override
    public String getCardNumber() {
        // Null when there are no secure params or no cardNumber entry.
        return checkRequest.getSecureParams() != null
                ? (String) checkRequest.getSecureParams().get("cardNumber")
                : null;
    }

    /**
     * Reads ids from executeRequest, which only execute fills, so this relies on execute having
     * run on this instance.
     */
    private void refreshSourceAndTarget() {
        CacheHelpers.CacheLoader.invalidateByType(executeRequest.getSourceId(), executeRequest.getSourceType());
        CacheHelpers.CacheLoader.invalidateByType(executeRequest.getTargetId(), executeRequest.getTargetType());
    }
}
