package ru.garvefen.mobilebanksdk.display;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.dto.common.Currency;

/**
 * The amount is always rounded to the currency's decimals, or to cents without a currency, at
 * construction.
 */
public class Money implements Serializable {

	private final BigDecimal amount;
	private final Currency currency;

	/**
	 * Creates Money object from string value & Currency object
	 *
	 * @param value    bigDecimal value in string
	 * @param currency Currency object
	 */
	public Money(String value, @Nullable Currency currency) {
		// Unparseable text, and any exception in parsing such as a null value, gives an amount of
		// zero rather than failing.
		this(parseDecimal(value), currency);
	}

	/**
	 * Creates Money object from bigDecimal & Currency object
	 *
	 * @param amount   bigDecimal amount
	 * @param currency Currency object
	 */
	public Money(@NonNull BigDecimal amount, @Nullable Currency currency) {
		this.currency = currency;

		if (currency != null) {
			amount = AmountFormatter.roundTo(amount, currency.getDecimal());
		} else {
			amount = AmountFormatter.roundToCents(amount);
		}
		this.amount = amount;
	}

	private static BigDecimal parseDecimal(String value) {
		try {
			return new BigDecimal(value);
		} catch (Exception ignored) {
			return new BigDecimal(0);
		}
	}

	public BigDecimal getAmount() {
		return amount;
	}

	@NonNull
	public String getCurrencyCode() {
		// An empty string stands for no currency.
		return currency == null ? "" : currency.getSymCode();
	}

	@SuppressWarnings("unused")
	public Money add(BigDecimal value) {
		// The sum is rounded again through the constructor.
		return new Money(amount.add(value), currency);
	}
}
