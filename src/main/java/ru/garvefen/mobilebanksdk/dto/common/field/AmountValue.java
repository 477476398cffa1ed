/*
 * Pairs a BigDecimal amount with a currency code string as read from JSON; nothing links the two
 * or checks the code.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount with its currency code; the amount starts at zero.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AmountValue implements Serializable {

    /**
     * The zero default holds only when "amount" is absent; an explicit JSON null goes through the
     * setter and leaves null.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private String currency;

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
}
