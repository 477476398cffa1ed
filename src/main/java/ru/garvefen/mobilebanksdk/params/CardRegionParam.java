/*
 * Maps four constants to fixed keys; the three lowercase constants are named exactly as the
 * strings getValue returns.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardRegionParam {
    CARD_SCID("card"),
    opTypeUid("opTypeUid"),
    regionUid("regionUid"),
    active("active");

    private String value;
    CardRegionParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
