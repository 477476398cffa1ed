/*
 * Models a card as the server sends it: string and BigDecimal fields, three nested enums that map
 * the wire values, and two comparators for ordering card lists. Unknown enum strings fall back to
 * REGULAR or UNKNOWN rather than null, so category or type is null only when the JSON lacks the
 * property. The card is an AccessProfile, and Card2 extends it with details.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.AccessProfile;

/**
 * A payment card of the client; expDate is "yyyyMM", status 0 is a working card, active 1 an
 * activated one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AtmCard implements Serializable, AccessProfile {

    private String id;
    private String name;
    private String number;
    private String currency;
    private BigDecimal balance;
    private String brand;
    /**
     * Kept as the "yyyyMM" string; nothing here parses it or checks whether the card has expired.
     */
    private String expDate;
    private String embossedName;
    private int status;
    /**
     * OrderComparator sorts cards by this value, highest first.
     */
    private int active;
    private CardCategory category;
    private CardType type;
    /**
     * Holds strings kept as received; the field is null when the JSON has no list.
     */
    private List<String> linkedAccounts;
    private List<String> accessAttributes;

    /**
     * The placeholder shown where there are no cards; it has no id.
     */
    public static AtmCard createEmptyCard() {
        // Every field stays at its default, so isEmpty is true, isStateActive is true because
        // status is 0, and active is 0.
        return new AtmCard();
    }

    @JsonIgnore
    public boolean isEmpty() {
        // An empty id string counts the same as a missing one.
        return id == null || id.isEmpty();
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getEmbossedName() {
        return embossedName;
    }

    public void setEmbossedName(String embossedName) {
        this.embossedName = embossedName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public CardCategory getCategory() {
        return category;
    }

    public void setCategory(CardCategory category) {
        this.category = category;
    }

    public CardType getType() {
        return type;
    }

    public void setType(CardType type) {
        this.type = type;
    }

    public List<String> getLinkedAccounts() {
        return linkedAccounts;
    }

    public void setLinkedAccounts(List<String> linkedAccounts) {
        this.linkedAccounts = linkedAccounts;
    }

    @Override
    public List<String> getAccessAttributes() {
        return accessAttributes;
    }

    public void setAccessAttributes(List<String> accessAttributes) {
        this.accessAttributes = accessAttributes;
    }

    public enum CardCategory implements Serializable {
        REGULAR("regular"), VIRTUAL("virtual"), EXTERNAL("external");

        private final String value;

        CardCategory(String value) {
            this.value = value;
        }

        @JsonCreator
        public static CardCategory fromString(String value) {
            for (CardCategory category : values()) {
                if (category.value.equalsIgnoreCase(value)) {
                    return category;
                }
            }
            return REGULAR;
        }

        @Override
        @JsonValue
        public String toString() {
            return value;
        }
    }

    public enum CardType implements Serializable {
        DEBIT, CREDIT, UNKNOWN;

        @JsonCreator
        public static CardType fromString(String value) {
            for (CardType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Groups cards by category in the order REGULAR, VIRTUAL, EXTERNAL.
     */
    public static class CardComparator implements Comparator<AtmCard>, Serializable {
        @Override
        public int compare(AtmCard left, AtmCard right) {
            // Ranks cards by ordinal, so the sort follows CardCategory's declaration order, and
            // reordering its constants changes this sort. For example, VIRTUAL (1) against
            // EXTERNAL (2) gives a negative result.
            return Integer.compare(rank(left.getCategory()), rank(right.getCategory()));
        }

        private static int rank(CardCategory category) {
            // A null category ranks 0, so it sorts together with REGULAR.
            return category == null ? 0 : category.ordinal();
        }
    }

    /**
     * Activated cards first, then the others.
     */
    public static class OrderComparator implements Comparator<AtmCard>, Serializable {
        @Override
        public int compare(AtmCard left, AtmCard right) {
            // The arguments are swapped to sort in descending order. With left active 1 and right
            // 0 this gives Integer.compare(0, 1) = -1, so the activated card comes first. Equal
            // values keep their relative order under a stable sort.
            return Integer.compare(right.getActive(), left.getActive());
        }
    }
}
