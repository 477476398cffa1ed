/*
 * Response carrying a card's limits, plus a cache key pattern and a one-hour cache lifetime.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.config.CacheDurations;
import ru.garvefen.mobilebanksdk.dto.common.Limit;

public class CardLimitsResponse extends MainResponse {

    /**
     * Format pattern with one %s slot; String.format(CACHE_TAG, "42") yields "card_limits_42",
     * giving each card its own cache key.
     */
    public static final String CACHE_TAG = "card_limits_%s";
    public static final long EXPIRE_TIME = CacheDurations.hour;

    public List<Limit> getLimits() {
        return limits;
    }

    public void setLimits(List<Limit> limits) {
        this.limits = limits;
    }

    /**
     * Starts as a mutable ArrayList, so callers can add limits directly without calling the setter
     * first.
     */
    private List<Limit> limits = new ArrayList<Limit>();
}
