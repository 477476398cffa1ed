package ru.garvefen.mobilebanksdk.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount in its currency, kept as the decimal that was entered or sent.
 */
public class MoneyAmount implements Serializable {
	public BigDecimal amount;
	public String currency;

	public MoneyAmount() {
	}

	public MoneyAmount(BigDecimal amount, String currency) {
		this.amount = amount;
		this.currency = currency;
	}
}
