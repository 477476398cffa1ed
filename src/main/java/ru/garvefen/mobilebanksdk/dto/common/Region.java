/*
 * Pairs the string rid with a display name as read from JSON; unknown keys are ignored and absent
 * ones leave the fields null.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A region the client can pick to filter payment providers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Region implements Serializable {

    private String rid;
    private String name;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
