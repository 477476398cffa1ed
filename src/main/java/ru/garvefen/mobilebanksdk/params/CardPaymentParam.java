/*
 * Each constant carries one fixed string key, set in the constructor and returned by getValue; the
 * enum holds no other state or logic.
 */
package ru.garvefen.mobilebanksdk.params;

/**
 * Transfer request parameters.
 */
public enum CardPaymentParam {
    CURRENCY("currency"),
    AMOUNT("amount"),
    SOURCE_TYPE("sourceType"),
    SOURCE_ID("sourceId"),
    TARGET_TYPE("targetType"),
    TARGET_ID("targetId"),
    COMMENT("memo"),
    MESSAGE_SIGNATURE("stamp"),
    PARAM_PREFIX("param."),

    TRANS_REF("transRef"),
    FULL_NAME("fullName"),
    FLAGS("flags"),
    /**
     * MEMO returns "memo", the same key as COMMENT, so the two constants yield identical strings
     * from getValue.
     */
    MEMO("memo"),
    CONFIRM_VALUE("confirmVal"),
    MD("MD"),
    PARES("PaRes"),
    OPERATION_SUBTYPE("operationSubtype");

    private String value;

    CardPaymentParam(String value) {
        this.value = value;
    }

    /**
     * Get value of parameter.
     *
     * @return value of parameter.
     */
    public String getValue() {
        return value;
    }
}
