/*
 * Mutable request for generating a cardless operation. It holds the operation type, an amount as
 * Money, an expiry date kept as text, and a source card and source account identifier. Every field
 * starts null and is filled through setters before sending.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.dto.common.CardOperationType;

public class CardlessOperationGenerateRequest {
    private CardOperationType type;
    private Money amountMoney;
    /**
     * Stored as an unparsed string; this class enforces no date format.
     */
    private String expiryDate;
    private String sourceCard;
    private String sourceAccount;

    public CardOperationType getType() {
        return type;
    }

    public void setType(CardOperationType type) {
        this.type = type;
    }

    public Money getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(Money amountMoney) {
        this.amountMoney = amountMoney;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getSourceCard() {
        return sourceCard;
    }

    public void setSourceCard(String sourceCard) {
        this.sourceCard = sourceCard;
    }

    public String getSourceAccount() {
        return sourceAccount;
    }

    public void setSourceAccount(String sourceAccount) {
        this.sourceAccount = sourceAccount;
    }
}
