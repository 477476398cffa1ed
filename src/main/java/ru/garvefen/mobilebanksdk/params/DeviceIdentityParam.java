/*
 * Maps DEVICE_KEY and DEVICE_ID to the keys "devkey" and "devid", returned by getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum DeviceIdentityParam {
    DEVICE_KEY("devkey"),
    DEVICE_ID("devid");

    private String value;
    DeviceIdentityParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
