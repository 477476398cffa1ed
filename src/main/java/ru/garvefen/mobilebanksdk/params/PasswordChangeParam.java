/*
 * Maps CURRENT_PASSWORD to "oldpwd" and NEW_PASSWORD to "newpwd", the fixed keys getValue returns.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PasswordChangeParam {
    CURRENT_PASSWORD("oldpwd"),
    NEW_PASSWORD("newpwd");

    private String value;
    PasswordChangeParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
