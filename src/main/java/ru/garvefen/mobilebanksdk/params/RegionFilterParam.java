/*
 * Maps five region filter constants to fixed keys; all but SCENARIO also appear, with the same
 * keys, in RegionSearchParam.
 */
package ru.garvefen.mobilebanksdk.params;

public enum RegionFilterParam {
    REGION_ID("rid"),
    SCENARIO("scenario"),
    PROFILE_REGIONS("profileRegions"),
    ALL_REGIONS("allRegions"),
    NAME_CONTAINS("nameContains");

    private String value;
    RegionFilterParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
