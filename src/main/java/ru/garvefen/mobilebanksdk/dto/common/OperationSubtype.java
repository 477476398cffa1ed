/*
 * Enum written to and read from JSON as its int value instead of its name.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum OperationSubtype {
	NO_SUB_TYPE(0),
	TRANSFER_TO_DEPOSIT(1),
	TRANSFER_FROM_EXTERNAL_CARD(2),
	TRANSFER_TO_LOYALTY_ACCOUNT_MILES(3),
	TRANSFER_TO_LOYALTY_ACCOUNT_POINTS(4),
	TRANSFER_KASSA_ANOTHER_ACCOUNT_WITHIN_BANK (5),
	TRANSFER_KASSA_ANOTHER_BANK (6);



	private int value;

	private OperationSubtype(int value) {
		this.value = value;
	}

	@JsonCreator
	public static OperationSubtype fromInt(int object) {
		for (OperationSubtype operationSubtype : OperationSubtype.values()) {
			if (operationSubtype.toInt() == object) {
				return operationSubtype;
			}
		}
		return null;
	}

	@JsonValue
	public int toInt() {
		return value;
	}
}
