/*
 * Maps eight card operation constants to fixed keys returned by getValue; CARD_SCID and
 * MESSAGE_SIGNATURE give the same "card" and "stamp" keys as in CardDetailParam.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardOperationParam {
    UID("uid"),
    CARD_SCID("card"),
    AMOUNT("amount"),
    OPERATIONS_COUNT("opCount"),
    CURRENCY("currency"),
    ACTIVE("active"),
    CHANGE_ACTIVE_DURATION("changeActiveDuration"),
    MESSAGE_SIGNATURE("stamp");

    private String value;
    CardOperationParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
