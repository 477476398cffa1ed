/*
 * Holds the activation state of two products, credits and deposits, each an ActivationState that
 * Jackson reads and writes as its string value. The getters never return null: an unset field, or
 * one set to null, reads back as NOT_ACTIVATED_NO_ACCOUNTS. That fallback also covers unrecognised
 * JSON strings, because fromString turns them into null.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public class ActivationStatus implements Serializable{
    private ActivationState credits;
    private ActivationState deposits;

    public ActivationState getCredits() {
        return credits == null ? ActivationState.NOT_ACTIVATED_NO_ACCOUNTS : credits;
    }

    public void setCredits(ActivationState credits) {
        this.credits = credits;
    }

    public ActivationState getDeposits() {
        return deposits == null ? ActivationState.NOT_ACTIVATED_NO_ACCOUNTS : deposits;
    }

    public void setDeposits(ActivationState deposits) {
        this.deposits = deposits;
    }

    public enum ActivationState {
        NOT_ACTIVATED_NO_ACCOUNTS("NOT_ACTIVATED_NO_ACCOUNTS"),
        //пользователь не подключал услугу
        NOT_ACTIVATED("NOT_ACTIVATED"),
        ACTIVATED_NO_ACCOUNTS("ACTIVATED_NO_ACCOUNTS"),
        //пользователь полностью активировал услугу
        ACTIVATED("ACTIVATED");

        private String value;

        ActivationState(String value) {
            this.value = value;
        }

        @JsonCreator
        public static ActivationState fromString(String value) {
            // Checks the input against each constant's stored string, which is the same as its
            // name. The first match wins. A null input matches nothing, because equals is called
            // on the constant's value rather than on the argument.
            for (ActivationState state : values()) {
                if (state.value.equals(value)) {
                    return state;
                }
            }

            return null;
        }

        @JsonValue
        @Override
        public String toString() {
            return value;
        }
    }
}
