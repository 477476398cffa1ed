/*
 * Mutable request for executing a recent operation by uid, with an amount, memo, transaction
 * reference, confirmation value, and two parameter maps. The string fields start empty rather than
 * null, while the amount and both maps stay null until set.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.Map;

import ru.garvefen.mobilebanksdk.display.Money;

public class RecentExecuteRequest implements Serializable {

    private String uid = "";
    private Money amountMoney;
    private String transRef = "";
    private String memo = "";
    private String confirmVal = "";
    /**
     * Neither map is created here, so getDynamicParameters and getSecureParams return null until
     * their setters run.
     */
    private Map<String, String> dynamicParameters;
    private Map<String, String> secureParams;

    public Money getAmountMoney() {
        return amountMoney;
    }

    public String getMemo() {
        return memo;
    }

    public String getTransRef() {
        return transRef;
    }

    public String getUid() {
        return uid;
    }

    public void setAmountMoney(Money amountMoney) {
        this.amountMoney = amountMoney;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getConfirmVal() {
        return confirmVal;
    }

    public void setConfirmVal(String confirmVal) {
        this.confirmVal = confirmVal;
    }

    public Map<String, String> getDynamicParameters() {
        return dynamicParameters;
    }

    public void setDynamicParameters(Map<String, String> dynamicParameters) {
        this.dynamicParameters = dynamicParameters;
    }

    public Map<String, String> getSecureParams() {
        return secureParams;
    }

    public void setSecureParams(Map<String, String> secureParams) {
        this.secureParams = secureParams;
    }
}
