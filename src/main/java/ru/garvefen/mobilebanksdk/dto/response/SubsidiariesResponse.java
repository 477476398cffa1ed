/*
 * Response carrying the list of subsidiaries.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Subsidiary;

/**
 * The response for subsidiaries call
 */
public class SubsidiariesResponse extends MainResponse {

    /**
     * List of subsidiary
     */
    private List<Subsidiary> subsidiaries = Collections.emptyList();

    /**
     * Returns an empty immutable list if no setter has run; after that it returns whatever
     * setSubsidiaries stored, null included.
     */
    public List<Subsidiary> getSubsidiaries() {
        return subsidiaries;
    }

    public void setSubsidiaries(List<Subsidiary> subsidiaries) {
        this.subsidiaries = subsidiaries;
    }
}
