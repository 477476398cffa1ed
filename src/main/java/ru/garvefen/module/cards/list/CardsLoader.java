/*
 * Loads the user's cards from the web service and, on a successful reply, keeps the active ones in
 * the sorted order CardListUtils produces for the session. An unsuccessful reply is emitted as a
 * null list, which subscribers must handle.
 */
package ru.garvefen.module.cards.list;

import rx.Observable;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.module.cards.CardListUtils;

public class CardsLoader {

	public static Observable<List<AtmCard>> loadCards(SessionManager sm) {
		return WebService.getCards()
				.map((response) -> filterCards(sm, response));
	}

	private static List filterCards(SessionManager sm, CardsResponse response) {
		if(response.isSuccess()) {
			return CardListUtils.filterActiveSorted(response.getCards(), sm);
		} else {
			return null;
		}
	}

}
