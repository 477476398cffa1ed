/*
 * Decides whether a transfer can run as the saved template or must fall back to a plain transfer;
 * CheckedTransferStrategy uses the same comparison. mergeParamsAndCheckDiffers first merges extra
 * params into the request, then differsFromTemplate compares source, target, full name and params
 * with the template. When they match, the template endpoints handle confirmation strategies, the
 * check and the operation; otherwise each call goes to the delegate. checkTransfer records the
 * outcome in matched, which createOperation reads, so checkTransfer must come first.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;

public class TemplateTransferStrategy implements TransferStrategy {
    private final ru.garvefen.mobilebanksdk.dto.common.TransferOperation template;
    /**
     * True when checkTransfer found a difference, so the delegate is used. False, which is also
     * the value before any check, means the template path.
     */
    private boolean matched = false;
    private TransferExecuteRequest executeRequest;
    private final TransferStrategy delegate;

    public TemplateTransferStrategy(ru.garvefen.mobilebanksdk.dto.common.TransferOperation template, TransferStrategy delegate) {
        this.template = template;
        this.delegate = delegate;
    }

    public TemplateTransferStrategy(ru.garvefen.mobilebanksdk.dto.common.TransferOperation template, TransferExecuteRequest executeRequest) {
        this.template = template;
        this.executeRequest = executeRequest;
        // The delegate gets the same executeRequest, so its subtype, flags and params also apply
        // on the fallback path.
        this.delegate = new DefaultTransferStrategy(executeRequest);
    }

    @Override
    public Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest request) {
        if (mergeParamsAndCheckDiffers(executeRequest, template, request)) {
            return delegate.getConfirmationStrategies(request);
        }
        return WebService.getConfirmationStrategies(
                new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.TEMPLATE,
                        template));
    }

    @Override
    public Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest request) {
        TemplatesCheckRequest checkTemplateRequest = new TemplatesCheckRequest(
                template.getUid(),
                request.getAmountMoney(),
                request.getConfirmationStrategy(),
                request.getSecureParams()
        );
        // The merge happens before the choice so the comparison sees the final params. The
        // template check request built above holds no params, so the merge does not affect it.
        matched = mergeParamsAndCheckDiffers(executeRequest, template, request);
        return matched ? delegate.checkTransfer(request) : WebService.checkTemplate(checkTemplateRequest);
    }

    /**
     * Changes the request in place: extra params are added and override equal keys, and a request
     * with no params takes the extra ones. The result is differsFromTemplate applied to the merged
     * request.
     */
    public static boolean mergeParamsAndCheckDiffers(TransferExecuteRequest executeRequest,
                                          ru.garvefen.mobilebanksdk.dto.common.TransferOperation template, TransferCheckRequest request) {
        if (executeRequest != null && executeRequest.getParams() != null) {
            if (request.getParams() == null) {
                request.setParams(executeRequest.getParams());
            } else {
                request.getParams().putAll(executeRequest.getParams());
            }
        }
        return differsFromTemplate(template, request);
    }

    // Returns true when the request differs from the saved transfer and has to go as a plain transfer.
    public static boolean differsFromTemplate(ru.garvefen.mobilebanksdk.dto.common.TransferOperation template, TransferCheckRequest request) {
        // Without a template there is nothing to match, so the plain path is used.
        if (template == null) {
            return true;
        }

        // A request without a source never matches, even if the template has none either.
        if (request.getSourceId() == null || !request.getSourceId().equals(template.getSourceId())) {
            return true;
        }

        // Targets match when both are null or equal; a target missing on only one side counts as a
        // difference.
        if (request.getTargetId() == null && template.getTargetId() != null
                || request.getTargetId() != null && !request.getTargetId().equals(template.getTargetId())) {
            return true;
        }

        // Full name is compared only when the template has one; a template without a full name
        // accepts any.
        if (template.getFullName() != null && !template.getFullName().equals(request.getFullName())) {
            return true;
        }

        // When the sizes differ the request no longer matches the template. A template saved
        // without params (null) has none.
        List<OperationParam> templateParams = template.getParams() != null ? template.getParams() : Collections.<OperationParam>emptyList();
        if (templateParams.size() != request.getParams().size()) {
            return true;
        }

        // Every template param must be present with an equal value. Example: template [phone=123]
        // with request {phone=123} gives false, so the template path is used, while {phone=124}
        // gives true.
        Map<String, String> requestParams = request.getParams();
        for (OperationParam param : templateParams) {
            String paramId = param.getId();
            String templateValue = param.getValue();
            String requestValue = requestParams.get(paramId);
            // Presence is checked separately because get returns null for both a missing key and a
            // key mapped to null, and a null template value must match only a key that exists.
            if (!requestParams.containsKey(paramId)) {
                Log.e("Template", paramId + " not found in parameters");
                return true;
            }
            if (!equalsNullSafe(templateValue, requestValue)) {
                Log.e("Template", paramId + ": \"" + templateValue + "\" are not equal " + "\"" + requestValue + "\"");
                return true;
            }
        }

        return false;
    }

    private static boolean equalsNullSafe(Object object1, Object object2) {
        // Two nulls are equal; a null against a non-null value is not.
        return object1 == object2 || object1 != null && object1.equals(object2);
    }

    @Override
    public TransferOperation createOperation(String transRef, TransferCheckRequest checkRequest) {
        return matched ? delegate.createOperation(transRef, checkRequest) : new TemplateTransferOperation(template, transRef, checkRequest);
    }
}
