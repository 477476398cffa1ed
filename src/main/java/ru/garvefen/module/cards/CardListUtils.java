/*
 * Filters, orders and searches AtmCard lists. filterActiveSorted keeps cards that are non-empty
 * with active flag 1 and passes them to sortByPriority. That method moves cards named in the
 * user's card order, read from CapabilitiesCache, to the front in the order of the sorted entries,
 * and appends the rest in their original order.
 */
package ru.garvefen.module.cards;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.support.SessionManager;

/**
 * Operations on cards
 */
public class CardListUtils {

    private static boolean isActiveCard(AtmCard card) {
        return !card.isEmpty() && card.getActive() == 1;
    }

    @NonNull
    public static List<AtmCard> filterActiveSorted(List<AtmCard> cards, SessionManager sessionManager) {

        List<AtmCard> result = new ArrayList<>();

        // A null input gives a new, mutable empty list.
        if (cards == null) return result;

        for (AtmCard card : cards) {
            if (isActiveCard(card)) result.add(card);
        }

        return sortByPriority(result, sessionManager);
    }

    /**
     * Returns the first position whose id equals cardId, or -1; the list, its cards and their ids
     * must not be null.
     */
    public static int indexOfCard(String cardId, List<AtmCard> cards) {

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getId().equals(cardId)) return i;
        }

        return -1;
    }

    @NonNull
    public static List<AtmCard> sortByPriority(@Nullable List<AtmCard> cards, SessionManager sessionManager) {

        // Here the empty result is Collections.emptyList, which cannot be modified.
        if (cards == null || cards.isEmpty()) return Collections.emptyList();

        // A single card is returned as the same list instance, with no priority lookup.
        if (cards.size() == 1) return cards;

        List<AtmCard> sortedCards = new ArrayList<>();
        // otherCards is a copy, so removing matches leaves the caller's list unchanged.
        List<AtmCard> otherCards = new ArrayList<>(cards);

        List<String> cardPriority = getPriorityIds(sessionManager);

        if (!cardPriority.isEmpty()) {

            for (String id : cardPriority) {

                // Each entry has a two-character prefix before the card id, and sorting the whole
                // strings orders them by prefix first; for example, "01abc" and "02xyz" place card
                // abc before card xyz. An entry shorter than two characters throws.
                id = id.substring(2); //removes priority prefix

                for (AtmCard card : otherCards) {

                    // Only active cards move forward; an inactive card named in the order stays
                    // among the rest.
                    if (isActiveCard(card) && card.getId().equals(id)) {
                        sortedCards.add(card);
                        otherCards.remove(card);
                        // Breaking right after the removal stops the for-each iterator before it
                        // would throw ConcurrentModificationException, and moves at most one card
                        // per entry.
                        break;
                    }
                }
            }
        }

        // Unmatched cards follow the prioritised ones in their original relative order.
        sortedCards.addAll(otherCards);

        return sortedCards;
    }

    @NonNull
    private static List<String> getPriorityIds(SessionManager sessionManager) {
        // The order is stored per login of the current session; null means no order is stored.
        Set<String> capsSet = CapabilitiesCache.getCardsOrder(sessionManager.getLogin());
        if (capsSet == null) return Collections.emptyList();

        List<String> cardPriority = new ArrayList<>(capsSet);
        Collections.sort(cardPriority);

        return cardPriority;
    }

    @Nullable
    public static AtmCard findCardById(String accountId, List<AtmCard> cardList) {

        // Unlike AccountListUtils.findById, this does not skip null elements, and a null card
        // throws.
        if (cardList == null || cardList.isEmpty() || accountId == null) return null;

        for (AtmCard card : cardList) {
            if (accountId.equals(card.getId())) return card;
        }

        return null;
    }

}
