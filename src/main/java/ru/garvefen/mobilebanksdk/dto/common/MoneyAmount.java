package ru.garvefen.mobilebanksdk.dto.common;

import java.io.Serializable;

/**
 * Amount is a float, so values with many significant digits lose precision.
 */
public class MoneyAmount implements Serializable {
	public float amount;
	public String currency;

	public MoneyAmount() {
	}

	public MoneyAmount(float amount, String currency) {
		this.amount = amount;
		this.currency = currency;
	}
}
