/*
 * Serializable card record with public fields, plus two nested enums that control the JSON form of
 * type and status.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public class Card implements Serializable {
	public String id;
	public String number;
	public String dateDisplayFormat;
	public String expDate;
	public CardStatus status;
	public CardType type;

	/**
	 * Written to JSON as its label, so PRIORITY_PASS becomes "Priority Pass"; on reading, an
	 * unmatched label gives null.
	 */
	public static enum CardType implements Serializable {
		PRIORITY_PASS("Priority Pass"), IAPA("IAPA");

		private String type;

		private CardType(String type) {
			this.type = type;
		}

		@JsonCreator
		public static CardType fromString(String object) {
			for (CardType cardType : CardType.values()) {
				if (cardType.toString().equals(object)) {
					return cardType;
				}
			}
			return null;
		}

		@Override
		@JsonValue
		public String toString() {
			return type;
		}
	}

	/**
	 * Written to JSON as an int, VALID 0 and EXPIRED 1; reading any other int gives null.
	 */
	public static enum CardStatus implements Serializable {
		VALID(0), EXPIRED(1);

		private int type;

		private CardStatus(int type) {
			this.type = type;
		}

		@JsonCreator
		public static CardStatus fromInt(int object) {
			for (CardStatus status : CardStatus.values()) {
				if (status.toInt() == object) {
					return status;
				}
			}
			return null;
		}

		@JsonValue
		public int toInt() {
			return type;
		}
	}
}
