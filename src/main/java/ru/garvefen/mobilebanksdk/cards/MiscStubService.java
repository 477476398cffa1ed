/*
 * Serves stub answers for announcements, dictionary content and confirmation strategies without
 * any network call. Announcements come from the shared fake storage and get the success result.
 * Dictionary content is filled only for one dictionary type, and confirmation strategies are a
 * fixed list.
 */
package ru.garvefen.mobilebanksdk.cards;

import java.util.Arrays;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class MiscStubService {
    public AnnouncementsResponse getAnnouncements() {
        AnnouncementsResponse announcementsResponse = new AnnouncementsResponse();
        announcementsResponse.setBannerAnnouncements(FakeWebServiceStorage.getInstance().getMessagesAnnouncements());
        StubResponses.applySuccess(announcementsResponse);
        return announcementsResponse;
    }

    public DictionaryContentResponse getDictionary(DictionaryContentRequest request) {
        DictionaryContentResponse response = new DictionaryContentResponse();

        // Only the BIC dictionary has stub data. Any other code returns a response whose items are
        // left as the constructor set them.
        if (request.dictionaryCode == DictionaryContentRequest.Dictionary.BIC) {
            response.items = FakeWebServiceStorage.getInstance().getBankAccounts();
        }

        return response;
    }

    public GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) {
        GetConfirmationStrategiesResponse response = new GetConfirmationStrategiesResponse();
        // The request is not read, so every caller gets the same four strategies in this order.
        response.confirmationStrategies = Arrays.asList(
                ConfirmationRequest.ConfirmationStrategy.OTP,
                ConfirmationRequest.ConfirmationStrategy.OTP_BY_MAIL,
                ConfirmationRequest.ConfirmationStrategy.PASSWORD,
                ConfirmationRequest.ConfirmationStrategy.SCRATCH_CODE);

        return response;
    }
}
