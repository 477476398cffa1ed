/*
 * Holds a single constant, CARD_SCID, whose getValue returns the fixed key "card".
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardRequestParam {
    CARD_SCID("card");

    private String value;
    CardRequestParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
