/*
 * Response exposing public BankDetails items and a totalCount that is set separately from the list
 * size.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.BankDetails;

public class DictionaryContentResponse extends MainResponse {

    public List<BankDetails> items;
    /**
     * Primitive int, so it reads 0 when not provided.
     */
    public int totalCount;
}
