/*
 * Reads the profile reply from JSON into plain fields, and turns the numeric financial-operations
 * flag into a boolean for callers. The lists and nested settings are kept as read and stay null
 * when absent.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ActivationStatus;
import ru.garvefen.mobilebanksdk.dto.common.CurrencyConfig;

/**
 * The client's profile: the regions chosen, the activation state of credits and deposits, the
 * currencies of the bank; financialOperationsDisabled is 1 when the client may not pay.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileResponse extends MainResponse {

    @JsonProperty
    private int financialOperationsDisabled;
    private List<String> regions;
    private ActivationStatus clientSettings;
    private CurrencyConfig institute;
    private List<String> accessAttributes;

    @JsonIgnore
    public boolean isFinancialOperationsDisabled() {
        // Any nonzero value counts as disabled, so 2 also gives true; a reply without the field
        // leaves 0 and so false.
        return financialOperationsDisabled != 0;
    }

    public void setFinancialOperationsDisabled(int financialOperationsDisabled) {
        this.financialOperationsDisabled = financialOperationsDisabled;
    }

    public List<String> getRegions() {
        return regions;
    }

    public void setRegions(List<String> regions) {
        this.regions = regions;
    }

    public ActivationStatus getClientSettings() {
        return clientSettings;
    }

    public void setClientSettings(ActivationStatus clientSettings) {
        this.clientSettings = clientSettings;
    }

    public CurrencyConfig getInstitute() {
        return institute;
    }

    public void setInstitute(CurrencyConfig institute) {
        this.institute = institute;
    }

    public List<String> getAccessAttributes() {
        return accessAttributes;
    }

    public void setAccessAttributes(List<String> accessAttributes) {
        this.accessAttributes = accessAttributes;
    }
}
