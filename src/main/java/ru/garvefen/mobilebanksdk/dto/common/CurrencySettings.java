/*
 * Serializable currency options: an optional comma-separated list of currencies, a default, and an
 * editable flag that starts true.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CurrencySettings implements Serializable {
	private String availableCurrencies;
	private boolean currencyEditable = true;
	private String defaultCurrency;

	public String getAvailableCurrencies() {
		return availableCurrencies;
	}

	public void setAvailableCurrencies(String availableCurrencies) {
		this.availableCurrencies = availableCurrencies;
	}
	public boolean isCurrencyEditable() {
		return currencyEditable;
	}

	public void setCurrencyEditable(boolean currencyEditable) {
		this.currencyEditable = currencyEditable;
	}

	public String getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(String defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}

	@JsonIgnore
	public List<String> getAvailableCurrenciesAsList() {
		if (availableCurrencies == null) {
			return null;
		}
		return Arrays.asList(availableCurrencies.split(","));
	}
}
