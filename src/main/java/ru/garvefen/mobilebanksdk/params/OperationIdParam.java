/*
 * Holds one constant, ID, whose getValue returns the fixed key "opId".
 */
package ru.garvefen.mobilebanksdk.params;

public enum OperationIdParam {
    ID("opId");

    private String value;
    OperationIdParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
