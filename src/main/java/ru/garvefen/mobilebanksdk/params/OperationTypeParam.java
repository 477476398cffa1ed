/*
 * Maps three operation kinds, payment, transfer and repayment, to lowercase strings that getValue
 * returns unchanged.
 */
package ru.garvefen.mobilebanksdk.params;

public enum OperationTypeParam {
    TYPE_PAYMENT("payment"),
    TYPE_TRANSFER("transfer"),
    TYPE_REPAYMENT("repayment");

    private String value;
    OperationTypeParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
