/*
 * Response exposing a public cards list that is null until assigned.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Card;

public class CardsNonFinancialResponse extends MainResponse {

    public List<Card> cards;

}
