/*
 * Defines the steps of a checked operation: execute sends it with a confirmation value, complete
 * finishes it with a separate request, and getCardNumber gives the card used or null.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import java.io.Serializable;

import rx.Observable;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

public interface TransferOperation extends Serializable {
    Observable<? extends CommonExecuteResponse> execute(String confirmVal);
    Observable<OperationCompleteResponse> complete(OperationCompleteRequest request);
    String getCardNumber();
}
