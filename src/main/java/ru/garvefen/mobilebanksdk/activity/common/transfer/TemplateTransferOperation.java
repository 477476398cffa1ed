/*
 * Executes and completes a transfer run from a saved template through the template endpoints. It
 * sends the template uid with the amount, secure params, transfer reference and confirmation
 * value. After a successful execute or complete response, cached data for the template's source
 * and target is invalidated. It works like RecentTransferOperation apart from the endpoints and
 * the analytics event name.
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

public class TemplateTransferOperation implements TransferOperation {
    private ru.garvefen.mobilebanksdk.dto.common.TransferOperation template;
    private String transRef;
    private OperationCheckRequest checkRequest;

    public TemplateTransferOperation(ru.garvefen.mobilebanksdk.dto.common.TransferOperation template, String transRef, OperationCheckRequest checkRequest) {
        this.template = template;
        this.transRef = transRef;
        this.checkRequest = checkRequest;
    }

    @Override
    public Observable<? extends CommonExecuteResponse> execute(String confirmVal) {
        // The request type is shared with recent transfers; only the endpoint called below makes
        // this a template execution.
        RecentExecuteRequest executeTemplateRequest = new RecentExecuteRequest();
        executeTemplateRequest.setUid(template.getUid());
        executeTemplateRequest.setTransRef(transRef);
        executeTemplateRequest.setAmountMoney(checkRequest.getAmountMoney());
        executeTemplateRequest.setConfirmVal(confirmVal);
        executeTemplateRequest.setSecureParams(checkRequest.getSecureParams());
        // An analytics event with the success flag is logged for each response. The cache is
        // refreshed only on success, so after a failed attempt cached data stays as it was.
        return WebService.executeTemplate(executeTemplateRequest)
                .doOnNext(commonExecuteResponse -> {
                    Answers.getInstance().logCustom(new CustomEvent("Open transfer from template")
                            .putCustomAttribute("Success", String.valueOf(commonExecuteResponse.isSuccess())));
                    if (commonExecuteResponse.isSuccess()) {
                        refreshSourceAndTarget();
                    }
                });
    }

    @Override
    public Observable<OperationCompleteResponse> complete(OperationCompleteRequest request) {
        return WebService.completeTemplate(request)
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        refreshSourceAndTarget();
                    }
                });
    }

    @Override
    public String getCardNumber() {
        // Always null; no secure params are inspected for a card number.
        return null;
    }

    private void refreshSourceAndTarget() {
        // Source and target come from the template itself; values in the check request are not
        // used.
        CacheHelpers.CacheLoader.invalidateByType(template.getSourceId(), template.getSourceType());
        CacheHelpers.CacheLoader.invalidateByType(template.getTargetId(), template.getTargetType());
    }
}
