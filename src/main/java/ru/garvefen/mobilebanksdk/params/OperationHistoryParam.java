/*
 * Maps five history query constants to fixed keys returned by getValue; START_DATE and END_DATE
 * use camel-case keys.
 */
package ru.garvefen.mobilebanksdk.params;

public enum OperationHistoryParam {
    CARD_SCID("card"),
    PAGE("page"),
    START_DATE("startDate"),
    END_DATE("endDate"),
    TRANSACTION_STATE("transactionState");

    private String value;
    OperationHistoryParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
