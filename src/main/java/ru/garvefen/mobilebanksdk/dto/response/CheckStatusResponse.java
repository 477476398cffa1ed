/*
 * Response reporting an operation status; it extends CommonResponse directly, so it has a result
 * but no description field.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;

public class CheckStatusResponse extends CommonResponse {

    /**
     * Null until the setter fills it.
     */
    private OperationStatus operationStatus;

    public OperationStatus getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(OperationStatus operationStatus) {
        this.operationStatus = operationStatus;
    }
}
