/*
 * Response carrying an amount and an operation count after a card limit change; only amount and
 * opCount have accessors.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.math.BigDecimal;

public class CardLimitsChangeResponse extends MainResponse {
    private BigDecimal amount;
    private String currency;
    private String uid;
    private Integer active;
    /**
     * Defaults to Integer.MAX_VALUE, so when no count is set a caller reading it sees the largest
     * int value rather than 0.
     */
    private int opCount = Integer.MAX_VALUE;

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setOpCount(int opCount) {
        this.opCount = opCount;
    }

    public int getOpCount() {
        return opCount;
    }
}
