/*
 * Extends MainResponse with one int, active, read from JSON; it is 0 when the key is absent, and
 * its values are not interpreted here.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The new state of a changed card restriction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardRestrictionChangeResponse extends MainResponse {

    private int active;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
