/*
 * Describes one form parameter as read from JSON. Alongside the type, three optional blocks may be
 * present, moneyOpts, storageOpts and selectionList; any the JSON omits stays null, and nothing
 * here checks that the block present matches the type. Type converts to and from its JSON text
 * through fromString and toString rather than through the constant names.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.List;

/**
 * One parameter of a payment form: its type picks the view, pattern the mask or date format,
 * moneyOpts the currencies of a MONEY parameter, storageOpts the cards and accounts of a STORAGE
 * one, selectionList the options of a SELECT one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParameterDescriptor implements Serializable {

    private String id;
    private String name;
    private String description;
    /**
     * Kept as a plain string whatever the type, so a DIGITS or DATE value is neither parsed nor
     * checked here.
     */
    private String value;
    private String pattern;
    private Type type;
    private CurrencySettings moneyOpts;
    private AccountFilter storageOpts;
    private List<SelectOption> selectionList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public CurrencySettings getMoneyOpts() {
        return moneyOpts;
    }

    public void setMoneyOpts(CurrencySettings moneyOpts) {
        this.moneyOpts = moneyOpts;
    }

    public AccountFilter getStorageOpts() {
        return storageOpts;
    }

    public void setStorageOpts(AccountFilter storageOpts) {
        this.storageOpts = storageOpts;
    }

    public List<SelectOption> getSelectionList() {
        return selectionList;
    }

    public void setSelectionList(List<SelectOption> selectionList) {
        this.selectionList = selectionList;
    }

    /**
     * Carried in JSON by name, MONTH_YEAR as "MONTHYEAR"; an unknown type gives null.
     */
    public enum Type implements Serializable {
        STRING("STRING"), DIGITS("DIGITS"), EMAIL("EMAIL"), PHONE("PHONE"), DATE("DATE"),
        MONTH_YEAR("MONTHYEAR"), SELECT("SELECT"), STORAGE("STORAGE"), MONEY("MONEY");

        /**
         * The wire text of each constant; it differs from the constant name only for MONTH_YEAR.
         */
        private final String value;

        Type(String value) {
            this.value = value;
        }

        @JsonCreator
        public static Type fromString(String value) {
            // Linear search over the nine constants with an exact, case-sensitive match:
            // "MONTHYEAR" gives MONTH_YEAR, while "MONTH_YEAR" or "string" falls through to null;
            // a null argument also gives null, since no stored text is null.
            for (Type type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Serving both Jackson output and plain toString keeps writing symmetric with fromString,
         * so MONTH_YEAR goes out as "MONTHYEAR" and reads back as the same constant.
         */
        @Override
        @JsonValue
        public String toString() {
            return value;
        }
    }
}
