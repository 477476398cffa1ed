/*
 * Declares the blocking client contract for the mobile bank backend: each method takes plain
 * strings, maps or request objects and returns a typed response object, and every one declares
 * throws Exception, so callers must handle any failure generically. Money movement comes in
 * families whose shared types tie the steps together: check methods return CommonCheckResponse or
 * PaymentCheckResponse, execute methods return CommonExecuteResponse, and complete methods all
 * take OperationCompleteRequest. Card status change spans requestCardStatusChange,
 * confirmCardStatusChange and performCardStatusChange, linked by the card id and an operation id
 * string. Many account, device and password calls share the generic MainResponse.
 */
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

public interface BankApi {
    AboutResponse getAbout() throws Exception;

    AccountsResponse getAccounts() throws Exception;

    AnnouncementsResponse getAnnouncements() throws Exception;

    /**
     * The operationId string here is the same kind of key taken by getCheckStatus and
     * performCardStatusChange; it is passed as raw text, with no type to tell ids apart.
     */
    CancelOperationResponse cancelOperation(String operationId) throws Exception;

    CapabilitiesResponse getCapabilities() throws Exception;

    CardDetailResponse getCardDetail(String cardId) throws Exception;

    CardLimitsResponse getCardLimits(String cardId) throws Exception;

    /**
     * Returns the generic MainResponse rather than a dedicated type; the only input is the app
     * version string.
     */
    MainResponse sendDeviceInfo(String appVersion) throws Exception;

    CardsResponse getCards() throws Exception;

    CardRestrictionsResponse getCardRestrictions(String cardId) throws Exception;

    CardsNonFinancialResponse getNonFinancialCards() throws Exception;

    CheckStatusResponse getCheckStatus(String operationId) throws Exception;

    /**
     * Repayment reuses TransferCheckRequest, the same request type as checkTransfer, and
     * executeRepayment likewise reuses TransferExecuteRequest, so a change to either request class
     * affects both flows.
     */
    CommonCheckResponse checkRepayment(TransferCheckRequest request) throws Exception;

    ContactsResponse getContacts() throws Exception;

    CommonExecuteResponse executePayment(PaymentExecuteRequest paymentExecuteRequest) throws Exception;

    /**
     * RecentExecuteRequest is shared with executeTemplate, so recent operations and templates are
     * executed with one request shape.
     */
    CommonExecuteResponse executeRecentPayment(RecentExecuteRequest request) throws Exception;

    CommonExecuteResponse executeRepayment(TransferExecuteRequest request) throws Exception;

    /**
     * Identification data is a flat string-to-string map; the signature sets no rule on which keys
     * are required.
     */
    EnrollmentResponse enroll(Map<String, String> identificationDatas) throws Exception;

    GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) throws Exception;

    DevicesListResponse getDevices() throws Exception;

    /**
     * The confirmation strategy comes as the nested type ConfirmationRequest.ConfirmationStrategy,
     * and any extra confirmation values travel in a free-form fields map.
     */
    OperationConfirmResponse confirmCardStatusChange(String cardId, ConfirmationRequest.ConfirmationStrategy strategy, Map<String, String> fields) throws Exception;

    /**
     * The transaction state is a separate string argument next to the HistoryRequest rather than a
     * field of it.
     */
    HistoryResponse getHistory(HistoryRequest request, String transactionState) throws Exception;

    MessagesResponse getMessages(String timestamp) throws Exception;

    MainResponse setProfileRegions(List<String> regionIds) throws Exception;

    /**
     * A template is built from a recent operation id; overwrite is a primitive boolean, so the
     * caller must always pass an explicit value.
     */
    MainResponse saveTemplate(String recentOpId, String name, boolean overwrite) throws Exception;

    MainResponse confirmUser(String userCode, String deviceId, String deviceCode) throws Exception;

    /**
     * The flag and status arguments are boxed, so any of them may be null.
     */
    MainResponse changeCard(
            String cardId,
            String secCode,
            String cardName,
            Integer cardActive,
            Integer securityFlag,
            Integer cardStatus,
            Integer cardStatusActiveDuration
    ) throws Exception;

    MainResponse checkSession() throws Exception;

    MainResponse logout() throws Exception;

    /**
     * The four complete methods share OperationCompleteRequest and OperationCompleteResponse and
     * differ only in the operation family they finish: template, recent, transfer or repayment.
     */
    OperationCompleteResponse completeTemplate(OperationCompleteRequest request) throws Exception;

    OperationCompleteResponse completeRecent(OperationCompleteRequest request) throws Exception;

    OperationCompleteResponse completeTransfer(OperationCompleteRequest request) throws Exception;

    OperationCompleteResponse completeRepayment(OperationCompleteRequest request) throws Exception;

    MainResponse sendReceipt(String email, String operationUid, String fee) throws Exception;

    MainResponse setInitialPassword(String password) throws Exception;

    MainResponse changePassword(String oldPassword, String newPassword) throws Exception;

    /**
     * login, changeExpiredPassword and the device calls all take the device id as a plain String,
     * so argument order is the only thing keeping these values apart.
     */
    MainResponse login(
            String name,
            String password,
            String deviceId
    ) throws Exception;

    MainResponse requestPasswordReset(String login) throws Exception;

    MainResponse attachDevice(String deviceId, String deviceCode) throws Exception;

    /**
     * Argument order differs between similar calls: here userCode, deviceId, deviceCode, but
     * confirmDevice takes deviceCode first and attachDevice takes deviceId then deviceCode; all
     * are Strings, so a swap still compiles.
     */
    MainResponse confirmPasswordReset(
            String userCode,
            String deviceId,
            String deviceCode
    ) throws Exception;

    MainResponse confirmDevice(
            String deviceCode,
            String deviceId,
            String deviceName
    ) throws Exception;

    NewsResponse getNews() throws Exception;

    OffersResponse getOffers() throws Exception;

    /**
     * transRef is the same kind of reference string that getCardLink takes.
     */
    MainResponse requestOtp(String transRef) throws Exception;

    PaymentCategoriesResponse getPaymentCategories() throws Exception;

    MainResponse requestCardOtp(String cardId) throws Exception;

    /**
     * showAllRegions and showUserRegions are sent as flags alongside the category id and name
     * part.
     */
    PaymentProvidersResponse getPaymentProviders(String categoryId, String nameContains, boolean showAllRegions, boolean showUserRegions) throws Exception;

    PaymentStepResponse executeDynamicPaymentStep(DynamicPaymentStepRequest request) throws Exception;

    /**
     * Payment, recent and template checks return PaymentCheckResponse, while transfer and
     * repayment checks return CommonCheckResponse, so the two check families are handled with
     * different response types.
     */
    PaymentCheckResponse checkPayment(PaymentCheckRequest paymentCheckRequest) throws Exception;

    TemplateResponse getTemplateList() throws Exception;

    /**
     * tile and search are both plain strings; getPointsFiltered is the variant that takes
     * coordinates and a page instead of a tile.
     */
    PointsResponse getPoints(String tile, String search) throws Exception;

    /**
     * Coordinates are passed as strings rather than numbers. page is a primitive int, so it can
     * never be null; search is a string sent as given.
     */
    PointsResponse getPointsFiltered(String latitude, String longitude, int page, String search) throws Exception;

    PaymentCheckResponse checkRecent(TemplatesCheckRequest request) throws Exception;

    /**
     * A null page is allowed by the boxed type.
     */
    TemplateResponse getRecentOperations(List<String> types, Integer page) throws Exception;

    CardLimitsChangeResponse changeCardLimits(CardLimitsChangeRequest request) throws Exception;

    CardRestrictionChangeResponse changeCardRestrictions(CardRestrictionChangeRequest request) throws Exception;

    /**
     * Shares both its request and response type with changeCardLimits, so the two calls differ
     * only by method, not by payload shape.
     */
    CardLimitsChangeResponse changeCardLimitActive(CardLimitsChangeRequest request) throws Exception;

    CommonCheckResponse checkTransfer(TransferCheckRequest request) throws Exception;

    CommonExecuteResponse executeTemplate(RecentExecuteRequest request) throws Exception;

    CommonExecuteResponse executeTransfer(TransferExecuteRequest request) throws Exception;

    PaymentCheckResponse checkTemplate(TemplatesCheckRequest request) throws Exception;

    CardLinkResponse getCardLink(String transRef) throws Exception;

    RatesResponse getRates() throws Exception;

    DictionaryContentResponse getDictionaryContent(DictionaryContentRequest dictionaryRequest) throws Exception;

    /**
     * Templates and recent operations are both deleted by a uid string, here and in
     * deleteRecentOperation; renameTemplate takes the same kind of uid.
     */
    MainResponse deleteTemplate(String uid) throws Exception;

    /**
     * newStatus is a primitive int, so a value must always be given.
     */
    OperationRequestResponse requestCardStatusChange(String cardId, int newStatus) throws Exception;

    ProfileResponse getProfile() throws Exception;

    MainResponse join(String login) throws Exception;

    SubsidiariesResponse getSubsidiaries() throws Exception;

    MainResponse deleteRecentOperation(String uid) throws Exception;

    MainResponse setResetPassword(String password) throws Exception;

    MainResponse renameDevice(String deviceId, String deviceName) throws Exception;

    /**
     * Takes the login name and device id like login but no old password, unlike changePassword,
     * which needs the old one.
     */
    MainResponse changeExpiredPassword(String name, String newPassword, String deviceId) throws Exception;

    MainResponse subscribeToPushNotifications(String notifToken) throws Exception;

    MainResponse renameTemplate(String uid, String name) throws Exception;

    /**
     * Last step of the card status change: confirmVal comes first, then the card id and the
     * operation id, all plain strings, so callers must keep this order.
     */
    MainResponse performCardStatusChange(
            String confirmVal,
            String cardId,
            String operationId
    ) throws Exception;

    /**
     * Takes only the device id, unlike attachDevice, which also needs a device code.
     */
    MainResponse detachDevice(String deviceId) throws Exception;
}
