/*
 * Adds the card's detail list to AtmCard and reads named values from it. Each getter finds the
 * first detail whose stereotype matches, then checks that detail's runtime type before using it.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.field.AmountValue;
import ru.garvefen.mobilebanksdk.dto.common.field.BoolDetailItem;
import ru.garvefen.mobilebanksdk.dto.common.field.ObjectField;

/**
 * A card with its details, as the card detail screen shows it. Hold, credit and used credit come
 * from the details with stereotypes "card.hold", "card.credit" and "card.usedCredit".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Card2 extends AtmCard {

    /**
     * Starts empty, but JSON or the setter may make it null; findDetail allows for that.
     */
    private List<OperationDetail> details = new ArrayList<>();

    public List<OperationDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OperationDetail> details) {
        this.details = details;
    }

    /**
     * True while the "card.securityFlags" detail is set.
     */
    @JsonIgnore
    public boolean isPinNotSet() {
        OperationDetail flags = findDetail("card.securityFlags");
        // A missing detail, or one that is not a BoolDetailItem, gives false.
        return flags instanceof BoolDetailItem && ((BoolDetailItem) flags).isValue();
    }

    @JsonIgnore
    public AmountValue getHold() {
        return findAmount("card.hold");
    }

    @JsonIgnore
    public AmountValue getCredit() {
        return findAmount("card.credit");
    }

    @JsonIgnore
    public AmountValue getUsedCredit() {
        return findAmount("card.usedCredit");
    }

    /**
     * A zero amount when the card has no such detail.
     */
    private AmountValue findAmount(String stereotype) {
        OperationDetail detail = findDetail(stereotype);
        // When the match is an ObjectField, its value is returned as stored. Any other type, or no
        // match, falls back to a newly made AmountValue.
        return detail instanceof ObjectField ? ((ObjectField) detail).getValue() : new AmountValue();
    }

    private OperationDetail findDetail(String stereotype) {
        if (details != null) {
            for (OperationDetail detail : details) {
                // Skips null entries. Because equals is called on the argument, a detail with a
                // null stereotype does no harm. Duplicate stereotypes resolve to the first match.
                if (detail != null && stereotype.equals(detail.getStereotype())) {
                    return detail;
                }
            }
        }
        return null;
    }
}
