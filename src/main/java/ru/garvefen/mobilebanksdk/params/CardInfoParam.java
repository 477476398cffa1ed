/*
 * Maps two constants, CARD_ID and CATEGORY, to the fixed keys getValue returns.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardInfoParam {
    CARD_ID("id"),
    CATEGORY("category");

    private String value;
    CardInfoParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
