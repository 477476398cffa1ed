/*
 * Maps eight card detail constants to fixed string keys read through getValue; CARD_SCID yields
 * "card" and MESSAGE_SIGNATURE yields "stamp", so names and keys differ.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardDetailParam {
    CARD_SCID("card"),
    CARD_NAME("name"),
    CARD_STATUS("status"),
    CARD_ACTIVE("active"),
    SEC_CODE("secCode"),
    CARD_STATUS_ACTIVE_DURATION("statusActiveDuration"),
    MESSAGE_SIGNATURE("stamp"),
    SECURITY_FLAG("securityFlags");

    private String value;
    CardDetailParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
