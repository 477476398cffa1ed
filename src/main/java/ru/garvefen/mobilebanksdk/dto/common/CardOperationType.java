/*
 * Maps card operation categories to their wire strings, ATM to "ATM-CASHWITHDRAWAL" and POS to
 * "POS-PURCHASE", in both JSON directions.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum CardOperationType {

    /**
     * Перечень возможных категорий операций по карте
     */
    ATM("ATM-CASHWITHDRAWAL"), POS("POS-PURCHASE");
    private String type;

    CardOperationType(String type) {
        this.type = type;
    }

    @JsonCreator
    public static CardOperationType fromString(String value) {
        // Matches case-sensitively, and null or any other string returns null rather than
        // throwing.
        if (ATM.type.equals(value)) {
            return ATM;
        } else if (POS.type.equals(value)) {
            return POS;
        }
        return null;
    }

    @Override
    @JsonValue
    public String toString() {
        return type;
    }
}
