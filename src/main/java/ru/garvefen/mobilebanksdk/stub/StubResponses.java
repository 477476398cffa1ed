/*
 * Creates preset response objects for stub services. Most are marked successful with result 0, and
 * the card-link response carries fixed identifiers.
 */
package ru.garvefen.mobilebanksdk.stub;

import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.LoginResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

public class StubResponses {
    /**
     * Result 0 is the value these stubs use for success.
     */
    public static void applySuccess(MainResponse response) {
        response.setResult(0);
    }

    public static MainResponse createMainResponse() {
        MainResponse result = new MainResponse();
        applySuccess(result);
        return result;
    }

    public static CardLinkResponse createCardLinkResponse() {
        CardLinkResponse response = new CardLinkResponse();
        applySuccess(response);
        // Fixed values, so every stubbed card link reports the same identifier and operation id.
        response.setCardIdentifier("1234");
        response.setRecentOpId("54322");
        return response;
    }

    public static CommonExecuteResponse createCommonResponse() {
        CommonExecuteResponse response = new CommonExecuteResponse();
        // Unlike the other factories, this one sets a failure code, so callers see an invalid
        // confirmation code.
        response.setResult(LoginResponse.INVALID_CONFIRMATION_CODE);
        return response;
    }
}
