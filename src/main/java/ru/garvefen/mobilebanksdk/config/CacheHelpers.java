package ru.garvefen.mobilebanksdk.config;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.response.AccountDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;

/**
 * Helpers for invalidating cached responses and building their cache keys
 */
public class CacheHelpers {

	public static class CacheLoader {

		/**
		 * Unknown or null types do nothing.
		 */
		public static void invalidateByType(String id, AccountType type) {

			if (type == AccountType.CARD) {
				invalidateCard(id);
			} else if (type == AccountType.ACCOUNT) {
				invalidateAccount(id);
			} else if (type == AccountType.LINKED_ACCOUNT) {
				// Invalidates a cached response for card detail, as well a list
				WebService.removeCached(CardsResponse.class);
				WebService.removeCached(CardDetailResponse.class);
				// Invalidates a cached response for account detail, as well a list
				WebService.removeCached(AccountsResponse.class);
				WebService.removeCached(AccountDetailResponse.class);
			}

		}

		public static void invalidateCard(String cardId) {
			// Invalidates a cached response for card detail, as well a list
			WebService.removeCached(CardsResponse.class);
			// The key must match the one used when storing, hence the shared CacheKeys helper.
			WebService.removeCachedKey(CardDetailResponse.class, CacheKeys.cardDetailKey(cardId));
		}

		/**
		 * Keeps the card list cached; only this card's detail is dropped.
		 */
		public static void invalidateCardDetail(String cardId) {
			// Invalidates a cached response for card detail
			WebService.removeCachedKey(CardDetailResponse.class, CacheKeys.cardDetailKey(cardId));
		}

		public static void invalidateAccount(String accountId) {
			// Invalidates a cached response for account detail, as well a list
			WebService.removeCached(AccountsResponse.class);
			// Uses the same key format as stored entries, e.g. account_42.
			WebService.removeCachedKey(AccountDetailResponse.class, CacheKeys.accountKey(accountId));
		}

	}

	public static class CacheKeys {

		public static String cardDetailKey(String cardId) {
			// For example cardId "7" gives "card_detail_7"; null gives "card_detail_null".
			return String.format("card_detail_%s", cardId);
		}

		public static String accountKey(String accountId) {
			return String.format("account_%s", accountId);
		}

	}

}
