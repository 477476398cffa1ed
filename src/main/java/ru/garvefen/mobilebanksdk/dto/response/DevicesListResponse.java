/*
 * Response carrying the list of devices, which is an immutable empty list until the setter
 * replaces it.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Device;

public class DevicesListResponse extends MainResponse {

    private List<Device> devices = Collections.emptyList();

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
