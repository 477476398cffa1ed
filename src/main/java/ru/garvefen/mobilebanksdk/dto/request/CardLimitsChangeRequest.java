/*
 * Mutable request for changing a card's limit: the card scid, the new Limit and a duration during
 * which the change stays active. All three stay null until set.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import ru.garvefen.mobilebanksdk.dto.common.Limit;

public class CardLimitsChangeRequest {

    private String cardScid;
    private Limit limit;
    /**
     * Boxed Integer, so it can stay null when no duration is given.
     */
    private Integer changeActiveDuration;

    public Integer getChangeActiveDuration() {
        return changeActiveDuration;
    }

    public void setChangeActiveDuration(Integer changeActiveDuration) {
        this.changeActiveDuration = changeActiveDuration;
    }

    public String getCardScid() {
        return cardScid;
    }

    public void setCardScid(String cardScid) {
        this.cardScid = cardScid;
    }

    public Limit getLimit() {
        return limit;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
    }
}
