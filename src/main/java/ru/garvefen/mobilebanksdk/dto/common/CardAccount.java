/*
 * Mutable pair of a card string and an account string, filled by its constructor.
 */
package ru.garvefen.mobilebanksdk.dto.common;

public class CardAccount {
	public String card;
	public String account;

	public CardAccount(String card, String account) {
		this.card = card;
		this.account = account;
	}
}
