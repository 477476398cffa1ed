/*
 * Request carrying only a card scid, fixed at construction and read through its getter.
 */
package ru.garvefen.mobilebanksdk.dto.request;

public class CardRestrictionsRequest {
    private String cardScid;

    public CardRestrictionsRequest(String cardScid) {
        this.cardScid = cardScid;
    }

    public String getCardScid() {
        return cardScid;
    }
}
