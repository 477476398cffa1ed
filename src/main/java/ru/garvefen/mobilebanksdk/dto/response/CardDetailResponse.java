/*
 * Response wrapping one Card2, with a one-hour cache lifetime constant; unknown JSON properties
 * are ignored by Jackson instead of failing deserialization.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.config.CacheDurations;
import ru.garvefen.mobilebanksdk.dto.common.Card2;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CardDetailResponse extends MainResponse {

    public static final long EXPIRE_TIME = CacheDurations.hour;

    public Card2 getCard() {
        return card;
    }

    public void setCard(Card2 card) {
        this.card = card;
    }

    /**
     * Declared after its accessors and null until setCard is called.
     */
    private Card2 card;
}
