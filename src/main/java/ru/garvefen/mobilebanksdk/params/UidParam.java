/*
 * Holds one constant, UID, whose getValue returns the fixed key "uid".
 */
package ru.garvefen.mobilebanksdk.params;

public enum UidParam {
    UID("uid");


    private String value;
    UidParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
