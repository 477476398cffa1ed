/*
 * Builds the product-blocking reply: a StubResponses main response whose result code is then
 * overwritten with 113.
 */
package ru.garvefen.mobilebanksdk.cards;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

/**
 * Обслуживает запросы, связанные с блокировкой продукта.
 */
public class BlockedService {
    public MainResponse getBlockedResponse() {
        MainResponse response = StubResponses.createMainResponse();
        response.setResult(113);
        return response;
    }
}
