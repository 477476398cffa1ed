/*
 * Maps account kinds to the integer codes used in JSON. Serialization writes getValue() through
 * @JsonValue, and the nested Deserializer reads an int and maps it back through fromValue. Code 2
 * belongs to both ACCOUNT and LINKED_ACCOUNT, so it always reads back as ACCOUNT, and an unknown
 * code yields null.
 */
package ru.garvefen.mobilebanksdk.display;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.io.Serializable;

@JsonDeserialize(using = AccountType.Deserializer.class)
public enum AccountType implements Serializable {
	NOT_SPECIFIED(0),
	CARD(1),
	ACCOUNT(2),
	/**
	 * Writes the same code as ACCOUNT, so after a JSON round trip this constant comes back as
	 * ACCOUNT.
	 */
	LINKED_ACCOUNT(2),
	EXTERNAL_CARD(11);

	private int value;

	AccountType(int value) {
		this.value = value;
	}

	@JsonValue
	public int getValue() {
		return value;
	}

	public static AccountType fromValue(final int value) {
		// LINKED_ACCOUNT shares its value with ACCOUNT, so ACCOUNT is returned for it
		if (value == ACCOUNT.getValue()) {
			return ACCOUNT;
		}

		for (AccountType type : values()) {
			if (type.getValue() == value) {
				return type;
			}
		}

		// A code with no constant, for example 5, gives null instead of an exception.
		return null;
	}

	public static class Deserializer extends JsonDeserializer {

		@Override
		public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			return deserializeValue(p, ctxt);
		}

		public AccountType deserializeValue(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			// Jackson's getValueAsInt() returns 0 for values it cannot convert, and 0 maps to
			// NOT_SPECIFIED.
			return AccountType.fromValue(p.getValueAsInt());
		}

	}
}
