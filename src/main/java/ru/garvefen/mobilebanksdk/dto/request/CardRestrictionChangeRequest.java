/*
 * Carries a card scid, an operation-type uid, a region uid and an active value. All four are set
 * once in the constructor and exposed only through getters.
 */
package ru.garvefen.mobilebanksdk.dto.request;

public class CardRestrictionChangeRequest {

    String cardScid;
    String opTypeUid;
    String regionUid;
    /**
     * An Integer, not a boolean, so any number, or null, passes through unchanged.
     */
    Integer active;


    public CardRestrictionChangeRequest(String cardScid, String opTypeUid, String regionUid, Integer active) {
        this.cardScid = cardScid;
        this.opTypeUid = opTypeUid;
        this.regionUid = regionUid;
        this.active = active;
    }

    public String getCardScid() {
        return cardScid;
    }

    public String getOpTypeUid() {
        return opTypeUid;
    }

    public String getRegionUid() {
        return regionUid;
    }

    public Integer getActive() {
        return active;
    }
}
