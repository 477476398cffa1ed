/*
 * Carries one int flag for each kind of money movement, keyed by source (card, account or loyalty
 * account) and by target, across transfers, payments and credit repayments. Every flag starts at
 * 1, so a key missing from the JSON keeps 1 after Jackson deserialises the object. Unknown keys
 * are skipped because of ignoreUnknown. The class only stores the values and never interprets them
 * or checks that they are 0 or 1.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OperationPermissions implements Serializable {
    /**
     * Transfers with a card as the source, split by target: card, account, or the
     * not-specified-target case.
     */
    private int transferFromCardToCard = 1;
    private int transferFromCardToAccount = 1;
    private int transferFromCardToNotSpecifiedTarget = 1;

    /**
     * Transfers with an account as the source, split by the same three targets, plus the
     * loyalty-to-loyalty transfer flag.
     */
    private int transferFromAccountToAccount = 1;
    private int transferFromAccountToCard = 1;
    private int transferFromAccountToNotSpecifiedTarget = 1;
    private int transferFromLoyaltyAccountToLoyaltyAccount = 1;

    /**
     * Payments are split only by source, card or account, with no target dimension.
     */
    private int paymentFromCard = 1;
    private int paymentFromAccount = 1;

    /**
     * Credit repayment flags mirror the transfer ones, with a card as the source and then a card,
     * account or not-specified target.
     */
    private int creditRepaymentFromCardToCard = 1;
    private int creditRepaymentFromCardToAccount = 1;
    private int creditRepaymentFromCardToNotSpecifiedTarget = 1;

    /**
     * The same three targets, with an account as the source.
     */
    private int creditRepaymentFromAccountToAccount = 1;
    private int creditRepaymentFromAccountToCard = 1;
    private int creditRepaymentFromAccountToNotSpecifiedTarget = 1;

    /**
     * Getters return the stored int unchanged, with no mapping to boolean, so callers compare
     * against the value themselves.
     */
    public int getTransferFromCardToCard() {
        return transferFromCardToCard;
    }

    /**
     * Setters store any int unchanged, negatives included. Nothing ties related flags together, so
     * changing one card transfer flag leaves the others at their values.
     */
    public void setTransferFromCardToCard(int transferFromCardToCard) {
        this.transferFromCardToCard = transferFromCardToCard;
    }

    public int getTransferFromCardToAccount() {
        return transferFromCardToAccount;
    }

    public void setTransferFromCardToAccount(int transferFromCardToAccount) {
        this.transferFromCardToAccount = transferFromCardToAccount;
    }

    public int getTransferFromCardToNotSpecifiedTarget() {
        return transferFromCardToNotSpecifiedTarget;
    }

    public void setTransferFromCardToNotSpecifiedTarget(int transferFromCardToNotSpecifiedTarget) {
        this.transferFromCardToNotSpecifiedTarget = transferFromCardToNotSpecifiedTarget;
    }

    public int getTransferFromAccountToAccount() {
        return transferFromAccountToAccount;
    }

    public void setTransferFromAccountToAccount(int transferFromAccountToAccount) {
        this.transferFromAccountToAccount = transferFromAccountToAccount;
    }

    public int getTransferFromAccountToCard() {
        return transferFromAccountToCard;
    }

    public void setTransferFromAccountToCard(int transferFromAccountToCard) {
        this.transferFromAccountToCard = transferFromAccountToCard;
    }

    /**
     * This flag and the loyalty one below have no setter, so Java code can read them but cannot
     * change them through this class's methods.
     */
    public int getTransferFromAccountToNotSpecifiedTarget() {
        return transferFromAccountToNotSpecifiedTarget;
    }

    public int getTransferFromLoyaltyAccountToLoyaltyAccount() {
        return transferFromLoyaltyAccountToLoyaltyAccount;
    }

    public int getPaymentFromCard() {
        return paymentFromCard;
    }

    public void setPaymentFromCard(int paymentFromCard) {
        this.paymentFromCard = paymentFromCard;
    }

    public int getPaymentFromAccount() {
        return paymentFromAccount;
    }

    public void setPaymentFromAccount(int paymentFromAccount) {
        this.paymentFromAccount = paymentFromAccount;
    }

    public int getCreditRepaymentFromCardToCard() {
        return creditRepaymentFromCardToCard;
    }

    public void setCreditRepaymentFromCardToCard(int creditRepaymentFromCardToCard) {
        this.creditRepaymentFromCardToCard = creditRepaymentFromCardToCard;
    }

    public int getCreditRepaymentFromCardToAccount() {
        return creditRepaymentFromCardToAccount;
    }

    public void setCreditRepaymentFromCardToAccount(int creditRepaymentFromCardToAccount) {
        this.creditRepaymentFromCardToAccount = creditRepaymentFromCardToAccount;
    }

    public int getCreditRepaymentFromCardToNotSpecifiedTarget() {
        return creditRepaymentFromCardToNotSpecifiedTarget;
    }

    public void setCreditRepaymentFromCardToNotSpecifiedTarget(int creditRepaymentFromCardToNotSpecifiedTarget) {
        this.creditRepaymentFromCardToNotSpecifiedTarget = creditRepaymentFromCardToNotSpecifiedTarget;
    }

    public int getCreditRepaymentFromAccountToAccount() {
        return creditRepaymentFromAccountToAccount;
    }

    public void setCreditRepaymentFromAccountToAccount(int creditRepaymentFromAccountToAccount) {
        this.creditRepaymentFromAccountToAccount = creditRepaymentFromAccountToAccount;
    }

    public int getCreditRepaymentFromAccountToCard() {
        return creditRepaymentFromAccountToCard;
    }

    public void setCreditRepaymentFromAccountToCard(int creditRepaymentFromAccountToCard) {
        this.creditRepaymentFromAccountToCard = creditRepaymentFromAccountToCard;
    }

    public int getCreditRepaymentFromAccountToNotSpecifiedTarget() {
        return creditRepaymentFromAccountToNotSpecifiedTarget;
    }

    public void setCreditRepaymentFromAccountToNotSpecifiedTarget(int creditRepaymentFromAccountToNotSpecifiedTarget) {
        this.creditRepaymentFromAccountToNotSpecifiedTarget = creditRepaymentFromAccountToNotSpecifiedTarget;
    }
}
