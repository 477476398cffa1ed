/*
 * Maps five device constants to fixed keys returned by getValue; USER_CODE uses the key "usrcode".
 */
package ru.garvefen.mobilebanksdk.params;

public enum DeviceParam {
    DEVICE_ID("devid"),
    DEVICE_CODE("devcode"),
    USER_CODE("usrcode"),
    DEVICE_KEY("devkey"),
    DEVICE_NAME("devname");

    private String value;
    DeviceParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
