/*
 * Maps TRANS_REF to "transRef" and CARDID to "cardId", the keys getValue returns.
 */
package ru.garvefen.mobilebanksdk.params;

public enum TransRefParam {
    TRANS_REF("transRef"),
    CARDID("cardId");

    private String value;
    TransRefParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
