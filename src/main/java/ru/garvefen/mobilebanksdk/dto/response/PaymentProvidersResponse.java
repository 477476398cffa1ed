/*
 * Response carrying a list of payment providers; unknown JSON properties are skipped by Jackson
 * instead of failing deserialization.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.PaymentProvider;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentProvidersResponse extends MainResponse {

    /**
     * No default, so it is null until set.
     */
    private List<PaymentProvider> providers;


    public List<PaymentProvider> getProviders() {
        return providers;
    }

    public void setProviders(List<PaymentProvider> providers) {
        this.providers = providers;
    }
}
