/*
 * Extends MainResponse with an untyped list of providers; each JSON object element becomes a
 * generic Map, each string a String, and callers must cast.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Providers of applications to the bank.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationProvidersResponse extends MainResponse {

    private List<Object> providers;

    public List<Object> getProviders() {
        return providers;
    }

    public void setProviders(List<Object> providers) {
        this.providers = providers;
    }
}
