/*
 * Holds one bound device as received; devid, devname and confirmDate are plain strings set by
 * Jackson.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A device bound to the client; confirmDate is yyyyMMdd.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Device implements Serializable {

    private String devid;
    private String devname;
    /**
     * Not parsed here; its eight fixed-width digits compare lexically in date order.
     */
    private String confirmDate;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }
}
