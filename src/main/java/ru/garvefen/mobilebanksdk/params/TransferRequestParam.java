/*
 * Maps nine transfer request constants to fixed keys via getValue; MESSAGE_SIGNATURE yields
 * "stamp" and PARAM_PREFIX yields "param.", a key ending in a dot.
 */
package ru.garvefen.mobilebanksdk.params;

public enum TransferRequestParam {
    CURRENCY("currency"),
    AMOUNT("amount"),
    SOURCE_TYPE("sourceType"),
    SOURCE_ID("sourceId"),
    TARGET_TYPE("targetType"),
    TARGET_ID("targetId"),
    MESSAGE_SIGNATURE("stamp"),
    PARAM_PREFIX("param."),
    FULL_NAME("fullName");

    private String value;
    TransferRequestParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
