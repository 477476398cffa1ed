/*
 * Maps seven device description constants to fixed lowercase keys; DEV_ID shares "devid" with
 * DeviceParam and LoginParam.
 */
package ru.garvefen.mobilebanksdk.params;

public enum DeviceInfoParam {
    DEV_ID("devid"),
    OS_TYPE("ostype"),
    OS_VERSION("osversion"),
    VENDOR("vendor"),
    MODEL("model"),
    SCREEN("screen"),
    APP_VERSION("appversion");





    private String value;
    DeviceInfoParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
