/*
 * Response reporting the status of an operation after a cancel call, together with the inherited
 * result and description.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;

public class CancelOperationResponse extends MainResponse {

    /**
     * No default, so null until the setter fills it.
     */
    private OperationStatus operationStatus;

    public OperationStatus getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(OperationStatus operationStatus) {
        this.operationStatus = operationStatus;
    }
}
