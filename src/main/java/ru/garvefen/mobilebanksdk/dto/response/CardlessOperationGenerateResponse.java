/*
 * Response wrapping the single cardless operation produced by a generate call.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.dto.common.CardlessOperation;

public class CardlessOperationGenerateResponse extends MainResponse {

    /**
     * Null until setOperation is called.
     */
    private CardlessOperation operation;

    public CardlessOperation getOperation() {
        return operation;
    }

    public void setOperation(CardlessOperation operation) {
        this.operation = operation;
    }
}
