/*
 * Maps TYPE and PAGE to the keys "type" and "page" returned by getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum TypePageParam {
    TYPE("type"),
    PAGE("page");

    private String value;
    TypePageParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
