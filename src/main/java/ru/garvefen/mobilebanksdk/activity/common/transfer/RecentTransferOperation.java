/*
 * Executes and completes a transfer repeated from a saved recent transfer. It sends only the saved
 * transfer's uid with the amount, secure params, transfer reference and confirmation value.
 * Source, target and params are not sent. After a successful response, the cache refresh takes the
 * source and target from the saved transfer, and no card number is exposed.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import rx.Observable;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config.CacheHelpers;
import ru.garvefen.mobilebanksdk.dto.request.OperationCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

public class RecentTransferOperation implements TransferOperation {
    private ru.garvefen.mobilebanksdk.dto.common.TransferOperation transfer;
    private String transRef;
    private OperationCheckRequest checkRequest;

    public RecentTransferOperation(ru.garvefen.mobilebanksdk.dto.common.TransferOperation transfer, String transRef, OperationCheckRequest checkRequest) {
        this.transfer = transfer;
        this.transRef = transRef;
        this.checkRequest = checkRequest;
    }

    @Override
    public Observable<? extends CommonExecuteResponse> execute(String confirmVal) {
        // Only uid, reference, amount, confirmation value and secure params are set, so any
        // changed source, target or params in the check request are not sent.
        RecentExecuteRequest executeRequest = new RecentExecuteRequest();
        executeRequest.setUid(transfer.getUid());
        executeRequest.setTransRef(transRef);
        executeRequest.setAmountMoney(checkRequest.getAmountMoney());
        executeRequest.setConfirmVal(confirmVal);
        executeRequest.setSecureParams(checkRequest.getSecureParams());
        return WebService.executeRecent(executeRequest)
                .doOnNext(commonExecuteResponse -> {
                    // Logged for each response with its success flag; cached data is refreshed
                    // only on success.
                    Answers.getInstance().logCustom(new CustomEvent("Open transfer from recent")
                            .putCustomAttribute("Success", String.valueOf(commonExecuteResponse.isSuccess())));
                    if (commonExecuteResponse.isSuccess()) {
                        refreshSourceAndTarget();
                    }
                });
    }

    @Override
    public Observable<OperationCompleteResponse> complete(OperationCompleteRequest request) {
        return WebService.completeRecent(request)
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        refreshSourceAndTarget();
                    }
                });
    }

    @Override
    public String getCardNumber() {
        // Always null, unlike the plain-transfer operations, which read it from secure params.
        return null;
    }

    private void refreshSourceAndTarget() {
        // Ids come from the saved transfer, which fits because the strategy picks this operation
        // only when checkTransfer found the request's source and target equal to the saved ones.
        CacheHelpers.CacheLoader.invalidateByType(transfer.getSourceId(), transfer.getSourceType());
        CacheHelpers.CacheLoader.invalidateByType(transfer.getTargetId(), transfer.getTargetType());
    }
}
