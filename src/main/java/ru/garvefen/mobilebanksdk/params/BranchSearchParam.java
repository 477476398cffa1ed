/*
 * Binds seven search constants to fixed string keys, which getValue returns unchanged; LATITUDE
 * and LONGITUDE use short keys.
 */
package ru.garvefen.mobilebanksdk.params;

public enum BranchSearchParam {
    BRANCH_TYPE("type"),
    LATITUDE("cla"),
    LONGITUDE("clo"),
    PAGE("page"),
    TILE("tile"),
    LANG("lang"),
    SEARCH("search");

    private String value;
    BranchSearchParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
