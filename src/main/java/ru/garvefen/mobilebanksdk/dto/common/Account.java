/*
 * Holds one account as the server sends it. Jackson fills it through the setters, and the Kind and
 * ActiveStatus enums turn the integer codes in the JSON into constants and back. The account is
 * also an AccessProfile, so access checks can treat it like a card.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.AccessProfile;

/**
 * A bank account of the client; status 0 is a working account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Account implements Serializable, AccessProfile {

    private String id;
    /**
     * BigDecimal keeps the server's decimal value exactly; the field is null when the property is
     * absent.
     */
    private BigDecimal balance;
    private String number;
    /**
     * Filled through Kind.fromInt, so an unknown code leaves this field null.
     */
    private Kind type;
    /**
     * Defaults to 0 when the JSON lacks it, so such an account counts as active.
     */
    private int status;
    /**
     * Filled through ActiveStatus.fromInt, so any number in the JSON yields YES or NO. The field
     * is null only when the property is absent.
     */
    private ActiveStatus active;
    private String currency;
    private String name;
    /**
     * May be null when the JSON has no such list; the getter returns it exactly as stored.
     */
    private List<String> accessAttributes;

    /**
     * Kept out of JSON, so it neither appears in output nor expects a property on input.
     */
    @JsonIgnore
    public boolean isStateActive() {
        return status == 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Kind getType() {
        return type;
    }

    public void setType(Kind type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ActiveStatus getActive() {
        return active;
    }

    public void setActive(ActiveStatus active) {
        this.active = active;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<String> getAccessAttributes() {
        return accessAttributes;
    }

    public void setAccessAttributes(List<String> accessAttributes) {
        this.accessAttributes = accessAttributes;
    }

    /**
     * Carried in JSON as 1 to 4; other codes give null.
     */
    public enum Kind implements Serializable {
        CHECKING(1), DEPOSIT(2), CREDIT(3), LOYALTY(4);

        private final int code;

        Kind(int code) {
            this.code = code;
        }

        @JsonCreator
        public static Kind fromInt(int code) {
            for (Kind kind : values()) {
                if (kind.code == code) {
                    return kind;
                }
            }
            return null;
        }

        @JsonValue
        public int toInt() {
            return code;
        }
    }

    /**
     * Carried in JSON as 1 (active) or 0.
     */
    public enum ActiveStatus implements Serializable {
        NO(0), YES(1);

        private final int code;

        ActiveStatus(int code) {
            this.code = code;
        }

        @JsonCreator
        public static ActiveStatus fromInt(int code) {
            // Unlike Kind, this never returns null: 1 gives YES, and every other code, such as 2
            // or -1, gives NO.
            return code == 1 ? YES : NO;
        }

        @JsonValue
        public int toInt() {
            return code;
        }
    }
}
