/*
 * Same single mapping as CardRequestParam: CARD_SCID yields the key "card" through getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardSelectParam {
    CARD_SCID("card");

    private String value;
    CardSelectParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
