/*
 * Base of the check requests the client fills in; payment and transfer checks extend it with their
 * own fields. It carries no Jackson annotations and only plain accessors, so every field holds
 * exactly what was set, and those never set stay null.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.Map;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.Money;

/**
 * What every operation check sends: the amount and where the money comes from.
 */
public class OperationCheckRequest implements Serializable {

    private Money amountMoney;
    private String sourceId;
    private AccountType sourceType;
    private AccountType targetType;
    /**
     * Unlike the params maps of the subclasses, this map has no default, so it is null until set.
     */
    private Map<String, String> secureParams;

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

    public AccountType getTargetType() {
        return targetType;
    }

    public void setTargetType(AccountType targetType) {
        this.targetType = targetType;
    }

    public Map<String, String> getSecureParams() {
        return secureParams;
    }

    public void setSecureParams(Map<String, String> secureParams) {
        this.secureParams = secureParams;
    }
}
