/*
 * Maps ten payment form constants to fixed keys; RECENT_UID returns "recentOpId" and TRANSREF
 * returns "transRef", so names and keys differ.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PaymentFormParam {
    TYPE("type"),
    PAGE("page"),
    UID("uid"),
    RECENT_UID("recentOpId"),
    NAME("name"),
    OVERWRITE("overwrite"),
    AMOUNT("amount"),
    CURRENCY("currency"),
    TRANSREF("transRef"),
    CONFIRM_VALUE("confirmVal");

    private String value;
    PaymentFormParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
