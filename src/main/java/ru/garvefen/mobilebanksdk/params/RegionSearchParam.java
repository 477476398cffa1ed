/*
 * Maps five region search constants to fixed keys; CATEGORY_ID uses the short key "cid" and
 * REGION_ID uses "rid".
 */
package ru.garvefen.mobilebanksdk.params;

public enum RegionSearchParam {
    REGION_ID("rid"),
    PROFILE_REGIONS("profileRegions"),
    CATEGORY_ID("cid"),
    ALL_REGIONS("allRegions"),
    NAME_CONTAINS("nameContains");

    private String value;
    RegionSearchParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
