/*
 * Maps three transfer field constants, TO, UID and FEE, to lowercase keys.
 */
package ru.garvefen.mobilebanksdk.params;

public enum TransferFieldParam {
    TO("to"),
    UID("uid"),
    FEE("fee");

    private String value;
    TransferFieldParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
