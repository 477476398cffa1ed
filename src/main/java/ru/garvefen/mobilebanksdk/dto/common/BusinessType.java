/*
 * Enum whose JSON form is its string code rather than its constant name.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum BusinessType {

	GENERIC("GENERIC"), PURCHASE("PURCHASE");

	private String type;

	private BusinessType(String type) {
		this.type = type;
	}

	@JsonCreator
	public static BusinessType fromString(String object) {
		for (BusinessType businessType : BusinessType.values()) {
			if (businessType.toString().equals(object)) {
				return businessType;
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
