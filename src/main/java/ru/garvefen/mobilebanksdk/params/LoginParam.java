/*
 * Maps seven login constants to fixed keys; PASSWORD uses "pwd", while LANGUAGE and LOCALE keep
 * separate keys "lang" and "locale".
 */
package ru.garvefen.mobilebanksdk.params;

public enum LoginParam {
    NAME("name"),
    PASSWORD("pwd"),
    DEVICE_ID("devid"),
    DEVICE_CODE("devcode"),
    LANGUAGE("lang"),
    LOCALE("locale"),
    LOGIN("login");


    private String value;

    LoginParam(final String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
