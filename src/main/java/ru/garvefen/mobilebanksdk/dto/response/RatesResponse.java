package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ExchangeRate;

/**
 * The response with exchange rates.
 */
public class RatesResponse extends MainResponse {

    /**
     * The list of exchange rates
     */
    List<ExchangeRate> rates;

    public List<ExchangeRate> getRates() {
        return rates;
    }

    /**
     * No null check or copy; the field holds the caller's list and may be null.
     */
    public void setRates(List<ExchangeRate> rates) {
        this.rates = rates;
    }
}
