/*
 * Chooses between repeating a saved recent transfer and sending a plain transfer, and makes that
 * choice for each request by comparing it with the saved transfer. getConfirmationStrategies and
 * checkTransfer both merge executeRequest params into the request and then compare. When the
 * request differs, the call goes to the delegate; otherwise it goes to the recent endpoints.
 * checkTransfer stores the outcome in matched, which createOperation reads, so checkTransfer must
 * run before createOperation.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import rx.Observable;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;

public class CheckedTransferStrategy implements TransferStrategy {
    private final ru.garvefen.mobilebanksdk.dto.common.TransferOperation template;
    /**
     * True once checkTransfer has found that the request differs from the saved transfer. It stays
     * false until then, so a createOperation call made first builds a RecentTransferOperation.
     */
    private boolean matched = false;
    /**
     * Stays null with the delegate constructor, so in that case no extra params are merged into
     * requests.
     */
    private TransferExecuteRequest executeRequest;
    private final TransferStrategy delegate;

    public CheckedTransferStrategy(ru.garvefen.mobilebanksdk.dto.common.TransferOperation template, TransferStrategy delegate) {
        this.template = template;
        this.delegate = delegate;
    }

    public CheckedTransferStrategy(ru.garvefen.mobilebanksdk.dto.common.TransferOperation template, TransferExecuteRequest executeRequest) {
        this.template = template;
        this.executeRequest = executeRequest;
        // The delegate gets the same executeRequest, so its params and flags also reach the
        // plain-transfer path.
        this.delegate = new DefaultTransferStrategy(executeRequest);
    }

    @Override
    public Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest request) {
        if (TemplateTransferStrategy.mergeParamsAndCheckDiffers(executeRequest, template, request)) {
            return delegate.getConfirmationStrategies(request);
        }
        return WebService.getConfirmationStrategies(
                new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.RECENT,
                        template));
    }

    @Override
    public Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest request) {
        // Built before the merge, it holds the saved transfer's uid with the request's amount,
        // confirmation strategy and secure params; the merge only touches params, so none of these
        // change.
        TemplatesCheckRequest checkTemplateRequest = new TemplatesCheckRequest(
                template.getUid(),
                request.getAmountMoney(),
                request.getConfirmationStrategy(),
                request.getSecureParams()
        );
        matched = TemplateTransferStrategy.mergeParamsAndCheckDiffers(executeRequest, template, request);
        return matched ? delegate.checkTransfer(request) : WebService.checkRecent(checkTemplateRequest);
    }

    @Override
    public TransferOperation createOperation(String transRef, TransferCheckRequest checkRequest) {
        return matched ? delegate.createOperation(transRef, checkRequest) : new RecentTransferOperation(template, transRef, checkRequest);
    }
}
