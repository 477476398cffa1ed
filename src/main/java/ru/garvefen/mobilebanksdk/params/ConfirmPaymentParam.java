/*
 * Maps fourteen constants to fixed keys returned by getValue, with no further logic.
 */
package ru.garvefen.mobilebanksdk.params;

/**
 * Payment confirmation parameters.
 */
public enum ConfirmPaymentParam {
    PID("pid"),
    CURRENCY("currency"),
    AMOUNT("amount"),
    SOURCE_TYPE("sourceType"),
    SOURCE_ID("sourceId"),
    MESSAGE_SIGNATURE("stamp"),

    TRANS_REF("transRef"),
    FLAGS("flags"),
    PARAM_PREFIX("param."),
    /**
     * Two prefix keys end in a dot: PARAM_PREFIX gives "param." and DYNAMIC_PARAM_PREFIX gives
     * "dynParam.".
     */
    DYNAMIC_PARAM_PREFIX("dynParam."),

    CONFIRM_VALUE("confirmVal"),
    MD("MD"),
    PARES("PaRes"),
    ONE_TIME_PASSWORD_REFERENCE("otpval");

    private String value;

    ConfirmPaymentParam(String value) {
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
