/*
 * Holds the fields shared by history operations, filled by Jackson through setters. Money amounts
 * are BigDecimal, so a value like 10.50 keeps its scale exactly. The fee has its own currency
 * field, separate from the amount's currency.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * What every operation of the history carries: amount, fee, time (yyyyMMddHHmmss), details and
 * the statuses it went through, newest first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseOperation implements Serializable {

    private BigDecimal amount;
    private String currency;
    private String description;
    private BigDecimal feeAmount;
    private String feeCurrency;
    /**
     * Kept as a string; its fixed-width digits sort lexically in time order.
     */
    private String timestamp;
    private String type;
    /**
     * Null when the JSON has no details, unlike operationStatuses.
     */
    private List<OperationDetail> details;
    /**
     * Starts empty, so the getter returns a list when the JSON lacks the property. An explicit
     * null in the JSON, or setOperationStatuses(null), still leaves it null. The list keeps the
     * order in which it was received; nothing here sorts it.
     */
    private List<OperationStatus> operationStatuses = new ArrayList<>();

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(BigDecimal feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getFeeCurrency() {
        return feeCurrency;
    }

    public void setFeeCurrency(String feeCurrency) {
        this.feeCurrency = feeCurrency;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<OperationDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OperationDetail> details) {
        this.details = details;
    }

    public List<OperationStatus> getOperationStatuses() {
        // Returns the stored list itself, so changes made by the caller show up in this object.
        return operationStatuses;
    }

    public void setOperationStatuses(List<OperationStatus> operationStatuses) {
        this.operationStatuses = operationStatuses;
    }
}
