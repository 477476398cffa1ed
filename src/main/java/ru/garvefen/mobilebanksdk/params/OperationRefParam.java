/*
 * Same single mapping as OperationIdParam: ID yields the key "opId".
 */
package ru.garvefen.mobilebanksdk.params;

public enum OperationRefParam {
    ID("opId");

    private String value;
    OperationRefParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
