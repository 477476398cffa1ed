/*
 * Gathers the amount, source, free-form string params and a confirmation text for an execution
 * call. It has only plain accessors and no Jackson annotations; every field but params starts
 * null.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.Money;

/**
 * What every operation execution sends: the amount, its source, the params and the confirmation
 * value; params starts empty, never null.
 */
public class OperationExecuteRequest implements Serializable {

    private Money amountMoney;
    private String sourceId;
    private AccountType sourceType;
    /**
     * Starts as an empty HashMap so callers can add entries at once through getParams, which
     * returns this same map, not a copy.
     */
    private Map<String, String> params = new HashMap<>();
    private String confirmVal;

    public Money getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(Money amountMoney) {
        this.amountMoney = amountMoney;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public AccountType getSourceType() {
        return sourceType;
    }

    public void setSourceType(AccountType sourceType) {
        this.sourceType = sourceType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default with null.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getConfirmVal() {
        return confirmVal;
    }

    public void setConfirmVal(String confirmVal) {
        this.confirmVal = confirmVal;
    }
}
