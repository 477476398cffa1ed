/*
 * Describes a limit measured either as a money amount or as an operation count, along with what
 * has been used against it. Jackson builds it through the four-argument constructor and fills the
 * other fields through setters. The constructor sets the active flag and turns off any limit whose
 * value is past a threshold. isValueUnlimited applies its own, lower thresholds to the stored
 * value. The class itself compares only the TYPE_* and LIMIT_ENABLED codes.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Limit implements Serializable {

    /**
     * Serialization UID
     */
    private static final long serialVersionUID = -7682249754419438480L;
    
    public static final int TYPE_AMOUNT = 0;
    public static final int TYPE_COUNT = 1;

    public static final int LIMIT_NOT_CHANGEABLE = 0;
    public static final int LIMIT_CHANGEABLE = 1;

    public static final int LIMIT_DISABLED = 0;
    public static final int LIMIT_ENABLED = 1;
    
    public static final int LIMIT_NOT_PERMANENT = 0;
    public static final int LIMIT_PERMANENT = 1;

    private String endTime;
    private int type;
    private int changeable;

    @JsonProperty("active")
    int active = LIMIT_ENABLED;

    private int permanent;
    private String uid;
    private String name;
    private String currency;
    private String description;
    private int perTransaction;

    private BigDecimal amount;

    private BigDecimal usedAmount;
    private Integer opCount;
    private int usedOpCount;

    /**
     * When active is LIMIT_ENABLED, amount must be non-null for TYPE_AMOUNT and opCount non-null
     * for TYPE_COUNT, because both are read here. For any other type code neither is read, and the
     * limit stays enabled.
     */
    @JsonCreator
    public Limit(@JsonProperty("active") int active, @JsonProperty("type") int type,
                 @JsonProperty("amount") BigDecimal amount, @JsonProperty("opCount") Integer opCount) {
        this.type = type;
        this.amount = amount;
        this.opCount = opCount;

        // Лимит со значением выше порогового считается отключённым
        if (active == LIMIT_ENABLED) {
            // The thresholds are exclusive. An amount of 9999999999 or a count of 999999999 ends
            // up LIMIT_DISABLED, while 9999999998 or 999999998 stays enabled. Any incoming active
            // value other than 1, for example 5, becomes 0.
            if ((type == TYPE_AMOUNT && amount.doubleValue() > 9999999998.0) ||
                    (type == TYPE_COUNT && opCount > 999999998)) {
                this.active = LIMIT_DISABLED;
            } else {
                this.active = LIMIT_ENABLED;
            }
        } else {
            this.active = LIMIT_DISABLED;
        }
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String end) {
        this.endTime = end;
    }
    
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(BigDecimal usedAmount) {
        this.usedAmount = usedAmount;
    }

    public Integer getOpCount() {
        return opCount;
    }

    public void setOpCount(int opCount) {
        this.opCount = opCount;
    }

    public int getUsedOpCount() {
        return usedOpCount;
    }

    public void setUsedOpCount(int usedOpCount) {
        this.usedOpCount = usedOpCount;
    }

    public int getChangeable() {
        return changeable;
    }

    public void setChangeable(int changeable) {
        this.changeable = changeable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setActive(int active) {
        this.active = active;
    }

    @JsonProperty
    public int getActive() {
        return active;
    }

    @JsonIgnore
    public boolean isActive() {
        return active == Limit.LIMIT_ENABLED;
    }

    @JsonIgnore
    public boolean isValueUnlimited() {
        // Any type other than TYPE_AMOUNT is treated as a count. These thresholds are inclusive
        // and lower than the constructor's. An amount of exactly 9999999998, or a count of 100000,
        // stays active yet reports unlimited. The value read must be non-null.
        if (getType() == Limit.TYPE_AMOUNT) {
            return getAmount().doubleValue() >= 9999999998.0;
        } else {
            return getOpCount() >= 99999;
        }
    }

    public int getPermanent() {
        return permanent;
    }

    public void setPermanent(int permanent) {
        this.permanent = permanent;
    }
    
    /**
     * True only when perTransaction is exactly 1; 0 or any other value gives false.
     */
    public boolean isForOneOperation() {
        return this.perTransaction == 1;
    }

    public int getPerTransaction() {
        return perTransaction;
    }

    public void setPerTransaction(int perTransaction) {
        this.perTransaction = perTransaction;
    }

}
