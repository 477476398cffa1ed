/*
 * Parses a textual source reference into a card id, an account id or both, and turns it into a
 * MenuItem2 for selection.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import android.support.annotation.NonNull;
import android.util.Log;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class PaymentSource {
	public String cardId;
	public String accountId;

	private PaymentSource(String cardId, String financeId) {
		this.cardId = cardId;
		this.accountId = financeId;
	}

	/**
	 * Accepts "card:ID", "card:ID[:FID]" or "account:ID". For example, "card:12[:34]" splits on
	 * "[:" into ["card:12","34]"], which gives card "12" and finance "34". A missing "]" throws,
	 * which is caught, logged and returns null, as do any other prefix, extra parts and null or
	 * empty input.
	 */
	public static PaymentSource create(String value) {
		try {
			if (value == null || value.isEmpty()) {
				return null;
			}
			if (value.startsWith("card:")) {
				String[] tokens = value.split("\\[:");
				String cardId = tokens[0].substring(5);
				if (tokens.length == 1) {
					return new PaymentSource(cardId, null);
				} else if (tokens.length == 2) {
					String financeId = tokens[1].substring(0, tokens[1].indexOf("]"));
					return new PaymentSource(cardId, financeId);
				} else {
					return null;
				}
			} else if (value.startsWith("account:")) {
				String accountId = value.substring(8);
				return new PaymentSource(null, accountId);
			}
		} catch (Exception e) {
			Log.d("PaymentSource", "Failed to parse \"value\" parameter: " + value);
			Log.e("PaymentSource", "Failed to parse \"value\" parameter", e);
		}

		return null;
	}

	@NonNull
	public MenuItem2 toMoneyStorage() {
		// An account with a card becomes a LINKED_ACCOUNT with the card nested inside, and an
		// account alone becomes ACCOUNT. Anything else falls back to CARD using cardId, even when
		// that is blank.
		if (StringUtils.isNotBlank(accountId)) {
			if (StringUtils.isNotBlank(cardId)) {
				return new MenuItem2(accountId, AccountType.LINKED_ACCOUNT, new MenuItem2(cardId, AccountType.CARD));
			} else {
				return new MenuItem2(accountId, AccountType.ACCOUNT);
			}
		}
		return new MenuItem2(cardId, AccountType.CARD);
	}
}
