/*
 * Holds one constant, IMAGE_ID, whose getValue returns the fixed key "resid".
 */
package ru.garvefen.mobilebanksdk.params;

public enum ImageParam {
    IMAGE_ID("resid");

    private String value;

    ImageParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
