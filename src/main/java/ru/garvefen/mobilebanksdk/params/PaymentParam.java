package ru.garvefen.mobilebanksdk.params;

/**
 * Payment parameters.
 */
public enum PaymentParam {
    PID("pid"),
    CURRENCY("currency"),
    AMOUNT("amount"),
    SOURCE_TYPE("sourceType"),
    SOURCE_ID("sourceId"),
    PARAM_PREFIX("param.");

    private String value;

    PaymentParam(String value) {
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
