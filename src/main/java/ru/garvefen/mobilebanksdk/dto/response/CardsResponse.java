/*
 * Response carrying a list of AtmCard entries plus a one-hour cache lifetime constant.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.config.CacheDurations;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;

public class CardsResponse extends MainResponse {

    public static final long EXPIRE_TIME = CacheDurations.hour;

    public List<AtmCard> getCards() {
        return cards;
    }

    public void setCards(List<AtmCard> cards) {
        this.cards = cards;
    }

    /**
     * Immutable empty list by default; replace it through setCards rather than adding to it.
     */
    private List<AtmCard> cards = Collections.emptyList();
}
