package ru.garvefen.mobilebanksdk.endpoint;

import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;

/**
 * Client-side view of the bank backend; every call declares Exception, so callers must handle any
 * failure, transport or server.
 */
public interface BankApi {
    AboutResponse getAbout() throws Exception;

    AccountsResponse getAccounts() throws Exception;

    AnnouncementsResponse getAnnouncements() throws Exception;

    /**
     * The operation id is the one returned by an earlier check or execute step.
     */
    CancelOperationResponse cancelOperation(String operationId) throws Exception;

    CapabilitiesResponse getCapabilities() throws Exception;

    CardDetailResponse getCardDetail(String cardId) throws Exception;

    CardLimitsResponse getCardLimits(String cardId) throws Exception;

    MainResponse loadCardMain(String cardId) throws Exception;

    CardsResponse getCards() throws Exception;

    CardRestrictionsResponse getCardRestrictions(String cardId) throws Exception;

    CardsNonFinancialResponse getNonFinancialCards() throws Exception;

    CheckStatusResponse getCheckStatus(String checkId) throws Exception;

    CommonCheckResponse checkTransfer(TransferCheckRequest request) throws Exception;

    ContactsResponse getContacts() throws Exception;

    CommonExecuteResponse executePayment(PaymentExecuteRequest paymentExecuteRequest) throws Exception;

    CommonExecuteResponse executeRecentPayment(RecentExecuteRequest request) throws Exception;

    CommonExecuteResponse executeTransfer(TransferExecuteRequest request) throws Exception;

    /**
     * Keys and values of the map are sent as the identification data for enrollment; the key set
     * is not restricted here.
     */
    EnrollmentResponse enroll(Map<String, String> identificationDatas) throws Exception;

    GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) throws Exception;

    DevicesListResponse getDevices() throws Exception;

    /**
     * The strategy picks how the operation is confirmed, and the fields map carries the values
     * that strategy asks for.
     */
    OperationConfirmResponse confirmOperation(String operationId, ConfirmationRequest.ConfirmationStrategy strategy, Map<String, String> fields) throws Exception;

    /**
     * The card id narrows the history given by the request.
     */
    HistoryResponse getHistory(HistoryRequest request, String cardId) throws Exception;

    MessagesResponse getMessages(String channel) throws Exception;

    /**
     * Loads the main screen limited to the listed operation ids.
     */
    MainResponse loadMainForIds(List<String> operations) throws Exception;

    /**
     * The from and to bounds are passed as strings, and withDeleted chooses whether deleted
     * entries are included.
     */
    MainResponse loadMainFiltered(String from, String to, boolean withDeleted) throws Exception;

    MainResponse loadMainByParts(String from, String to, String threads) throws Exception;

    /**
     * Page and size arguments are boxed, so any of them may be null.
     */
    MainResponse loadMainPaged(
            String from,
            String to,
            String threads,
            Integer page,
            Integer pageSize,
            Integer pageNumber,
            Integer pageLimit
    ) throws Exception;

    MainResponse loadStartupMain() throws Exception;

    MainResponse loadDefaultMain() throws Exception;

    OperationCompleteResponse completeOperation(OperationCompleteRequest request) throws Exception;

    OperationCompleteResponse confirmCompletion(OperationCompleteRequest request) throws Exception;

    OperationCompleteResponse finishOperation(OperationCompleteRequest request) throws Exception;

    OperationCompleteResponse verifyCompletion(OperationCompleteRequest request) throws Exception;

    /**
     * The session id, trace header and context token are passed with the call as given.
     */
    MainResponse loadMainWithContext(String sessionId, String traceHeader, String contextToken) throws Exception;

    /**
     * The withOfferHeader argument carries the value of the offer flag header.
     */
    MainResponse refreshMain(String withOfferHeader) throws Exception;

    /**
     * The second argument carries the non-financial flag header as well.
     */
    MainResponse refreshMainByPair(String withOfferHeader, String withNonFinancialHeader) throws Exception;

    /**
     * The refresh, summary, sync, fetch and update groups take the same one, two or three header
     * values: offer, non-financial, then account.
     */
    MainResponse refreshMainByTriple(
            String withOfferHeader,
            String withNonFinancialHeader,
            String withAccountHeader
    ) throws Exception;

    MainResponse getMainSummary(String withOfferHeader) throws Exception;

    MainResponse getMainSummaryByPair(String withOfferHeader, String withNonFinancialHeader) throws Exception;

    MainResponse getMainSummaryByTriple(
            String withOfferHeader,
            String withNonFinancialHeader,
            String withAccountHeader
    ) throws Exception;

    /**
     * Only a three-header form exists for syncing.
     */
    MainResponse syncMain(
            String withOfferHeader,
            String withNonFinancialHeader,
            String withAccountHeader
    ) throws Exception;

    NewsResponse getNews() throws Exception;

    OffersResponse getOffers() throws Exception;

    MainResponse loadOfferMain(String offerId) throws Exception;

    PaymentCategoriesResponse getPaymentCategories() throws Exception;

    MainResponse loadPaymentMain(String paymentId) throws Exception;

    /**
     * inline and allowEmpty are sent as flags alongside the receiver id and last number.
     */
    PaymentProvidersResponse getPaymentProviders(String receiverId, String lastNumber, boolean inline, boolean allowEmpty) throws Exception;

    PaymentStepResponse executeDynamicPaymentStep(DynamicPaymentStepRequest request) throws Exception;

    PaymentCheckResponse checkPayment(PaymentCheckRequest paymentCheckRequest) throws Exception;

    TemplateResponse getTemplateList() throws Exception;

    /**
     * Coordinates are passed as strings rather than numbers.
     */
    PointsResponse getPoints(String latitude, String longitude) throws Exception;

    /**
     * type is a primitive int, so it can never be null; filters is a string sent as given.
     */
    PointsResponse getPointsFiltered(String latitude, String longitude, int type, String filters) throws Exception;

    PaymentCheckResponse checkTemplates(TemplatesCheckRequest paymentCheckRequest) throws Exception;

    /**
     * A null categoryId is allowed by the boxed type.
     */
    TemplateResponse getTemplates(List<String> templates, Integer categoryId) throws Exception;

    CardLimitsChangeResponse changeCardLimits(CardLimitsChangeRequest request) throws Exception;

    CardRestrictionChangeResponse changeCardRestrictions(CardRestrictionChangeRequest request) throws Exception;

    /**
     * The preview methods take the same request types as their change, check or execute
     * counterparts.
     */
    CardLimitsChangeResponse previewCardLimitsChange(CardLimitsChangeRequest request) throws Exception;

    CommonCheckResponse previewTransfer(TransferCheckRequest request) throws Exception;

    CommonExecuteResponse previewRecentPayment(RecentExecuteRequest request) throws Exception;

    CommonExecuteResponse previewTransferExecution(TransferExecuteRequest request) throws Exception;

    PaymentCheckResponse previewTemplatesCheck(TemplatesCheckRequest request) throws Exception;

    CardLinkResponse getCardLink(String cardId) throws Exception;

    RatesResponse getRates() throws Exception;

    DictionaryContentResponse getDictionaryContent(DictionaryContentRequest dictionaryRequest) throws Exception;

    MainResponse loadAccountMain(String accountId) throws Exception;

    /**
     * operationType is a primitive int, so a value must always be given.
     */
    OperationRequestResponse requestOperation(String operationId, int operationType) throws Exception;

    ProfileResponse getProfile() throws Exception;

    MainResponse loadMainById(String id) throws Exception;

    SubsidiariesResponse getSubsidiaries() throws Exception;

    MainResponse loadDeviceMain(String deviceId) throws Exception;

    /**
     * Same header arguments as refreshMain.
     */
    MainResponse fetchMain(String withOfferHeader) throws Exception;

    MainResponse fetchMainByPair(String withOfferHeader, String withNonFinancialHeader) throws Exception;

    MainResponse fetchMainByTriple(String withOfferHeader, String withNonFinancialHeader, String withAccountHeader) throws Exception;

    MainResponse updateMain(String withOfferHeader) throws Exception;

    MainResponse updateMainByPair(String withOfferHeader, String withNonFinancialHeader) throws Exception;

    /**
     * Same three headers in the same order as refreshMainByTriple.
     */
    MainResponse updateMainByTriple(
            String withOfferHeader,
            String withNonFinancialHeader,
            String withAccountHeader
    ) throws Exception;

    MainResponse loadNonFinancialMain(String itemId) throws Exception;
}
