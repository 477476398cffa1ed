/*
 * Builds one ApiRequest per bank operation: each method creates a request typed by the response
 * class it expects, points it at an ApiEndpoint constant, attaches query parameters taken from its
 * arguments, and returns what execute yields, letting any exception propagate to the caller.
 * Language, locale and UTC offset are read from BaseBankApplication and the device clock on each
 * call, so nothing is held between requests. Several flows are split into separate calls, such as
 * check, execute and complete for payments and transfers, or request, confirm and perform for card
 * status changes. Extra value maps are flattened into prefixed keys.
 */
package ru.garvefen.mobilebanksdk.endpoint;

import android.os.Build;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.dto.common.PaymentProvider;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CommonRequest;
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
import ru.garvefen.mobilebanksdk.dto.response.CommonResponse;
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
import ru.garvefen.mobilebanksdk.params.BranchSearchParam;
import ru.garvefen.mobilebanksdk.params.CardDetailParam;
import ru.garvefen.mobilebanksdk.params.CardInfoParam;
import ru.garvefen.mobilebanksdk.params.CardOperationParam;
import ru.garvefen.mobilebanksdk.params.CardPaymentParam;
import ru.garvefen.mobilebanksdk.params.CardRegionParam;
import ru.garvefen.mobilebanksdk.params.CardRequestParam;
import ru.garvefen.mobilebanksdk.params.CardSelectParam;
import ru.garvefen.mobilebanksdk.params.ConfirmPaymentParam;
import ru.garvefen.mobilebanksdk.params.DeviceIdentityParam;
import ru.garvefen.mobilebanksdk.params.DeviceInfoParam;
import ru.garvefen.mobilebanksdk.params.DeviceParam;
import ru.garvefen.mobilebanksdk.params.DictionaryFilterParam;
import ru.garvefen.mobilebanksdk.params.LanguageParam;
import ru.garvefen.mobilebanksdk.params.LoginParam;
import ru.garvefen.mobilebanksdk.params.OperationHistoryParam;
import ru.garvefen.mobilebanksdk.params.OperationIdParam;
import ru.garvefen.mobilebanksdk.params.OperationRefParam;
import ru.garvefen.mobilebanksdk.params.PasswordChangeParam;
import ru.garvefen.mobilebanksdk.params.PaymentFormParam;
import ru.garvefen.mobilebanksdk.params.PaymentParam;
import ru.garvefen.mobilebanksdk.params.RegionFilterParam;
import ru.garvefen.mobilebanksdk.params.RegionSearchParam;
import ru.garvefen.mobilebanksdk.params.TransRefParam;
import ru.garvefen.mobilebanksdk.params.TransferFieldParam;
import ru.garvefen.mobilebanksdk.params.TransferRequestParam;
import ru.garvefen.mobilebanksdk.params.TypePageParam;
import ru.garvefen.mobilebanksdk.params.UidParam;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Implementation of the bank API requests
 */
public class BankRestClient implements BankApi {

    /**
     * Reads the language code of the application's current locale at call time, e.g. "ru" for a
     * Russian locale. Being public and static it needs no instance. It is sent with point
     * searches, enrollment, join, login, password reset and expired-password change, so changing
     * the app locale takes effect on the next request without any refresh here.
     */
    public static String getLanguage() {
        return BaseBankApplication.getLocale().getLanguage();
    }

    /**
     * Uses Locale.toString, which joins language and country with an underscore, e.g. "ru_RU", so
     * the server gets the full locale next to the bare language code from getLanguage.
     */
    private String getLocaleName() {
        return BaseBankApplication.getLocale().toString();
    }

    /**
     * Formats the current moment as the quoted literal GMT followed by the device's zone offset.
     * Locale.US keeps the sign and digits ASCII whatever the user's locale is. A new formatter is
     * built on each call, which keeps it unshared; that matters because SimpleDateFormat instances
     * are not thread-safe.
     */
    private String getGmtOffset() {
        return new SimpleDateFormat("'GMT'ZZZZZ", Locale.US).format(new Date());
    }

    /**
     * Copies each entry of an optional map into the request as a parameter named prefix plus key,
     * e.g. prefix "secure." with entry code→1234 adds secure.code=1234. Entry order follows the
     * map's own iteration order. An empty map adds nothing.
     */
    private void addParams(@Nullable final Map<String, String> params, ApiRequest<? extends CommonResponse, ? extends CommonRequest> apiRequest, String paramPrefix) {
        // This null guard is what lets check and execute methods hand over secure and dynamic
        // parameter maps straight from their getters without testing them first.
        if (params == null) {
            return;
        }
        for (final Map.Entry<String, String> param : params.entrySet()) {
            apiRequest.addQueryParam(paramPrefix + param.getKey(), param.getValue());
        }
    }

    /**
     * Load contacts
     */
    @Override
    public ContactsResponse getContacts() throws Exception {
        // No query parameters are added, so the request is defined only by its response class and
        // endpoint; getAbout, getOffers, getRates, getCapabilities and other loaders below follow
        // the same three-step shape.
        final ApiRequest<ContactsResponse, CommonRequest> contactsRequest = new ApiRequest<>(ContactsResponse.class);
        contactsRequest.setEndpoint(ApiEndpoint.GET_CONTACTS);
        return contactsRequest.execute();
    }

    /**
     * Load about information
     */
    @Override
    public AboutResponse getAbout() throws Exception {
        final ApiRequest<AboutResponse, CommonRequest> aboutRequest = new ApiRequest<>(AboutResponse.class);
        aboutRequest.setEndpoint(ApiEndpoint.GET_ABOUT);
        return aboutRequest.execute();
    }


    /**
     * Same parameterless build, set endpoint, execute shape as getContacts and getAbout, only with
     * the news endpoint and response type.
     */
    @Override
    public NewsResponse getNews() throws Exception {
        final ApiRequest<NewsResponse, CommonRequest> newsRequest = new ApiRequest<>(NewsResponse.class);
        newsRequest.setEndpoint(ApiEndpoint.GET_NEWS);
        return newsRequest.execute();
    }

    /**
     * Load offers
     */
    @Override
    public OffersResponse getOffers() throws Exception {
        final ApiRequest<OffersResponse, CommonRequest> offersRequest = new ApiRequest<>(OffersResponse.class);
        offersRequest.setEndpoint(ApiEndpoint.GET_OFFERS);
        return offersRequest.execute();
    }

    /**
     * Load list of points from the tile
     *
     * @param tile   map tile
     * @param search search word
     */
    @Override
    public PointsResponse getPoints(final String tile, final String search) throws Exception {

        final ApiRequest<PointsResponse, CommonRequest> pointsRequest = new ApiRequest<>(PointsResponse.class);
        // Tile and search are added unconditionally, with no null or blank check, in contrast to
        // the page guard in getPointsFiltered; the language is looked up fresh through
        // getLanguage.
        pointsRequest.addQueryParam(BranchSearchParam.TILE.getValue(), tile);
        pointsRequest.setEndpoint(ApiEndpoint.GET_TILE_POINTS);
        pointsRequest.addQueryParam(BranchSearchParam.LANG.getValue(), getLanguage());
        pointsRequest.addQueryParam(BranchSearchParam.SEARCH.getValue(), search);
        return pointsRequest.execute();
    }

    /**
     * Load points by search parameters
     *
     * @param latitude  latitude of the location
     * @param longitude longitude of the location
     * @param page      number of the page, sent only when positive
     * @param search    parameters for search
     */
    @Override
    public PointsResponse getPointsFiltered(final String latitude, final String longitude, final int page, String search) throws Exception {
        final ApiRequest<PointsResponse, CommonRequest> pointsRequest = new ApiRequest<>(PointsResponse.class);
        final String pgCount = String.valueOf(page);
        // The page is sent only when positive: page 3 adds the PAGE key with "3", while 0 or any
        // negative value leaves the key out altogether.
        if (page > 0) {
            pointsRequest.addQueryParam(BranchSearchParam.PAGE.getValue(), pgCount);
        }
        // Latitude and longitude are passed through exactly as the caller formatted them, with no
        // parsing, rounding or range check in this method.
        pointsRequest.addQueryParam(BranchSearchParam.LATITUDE.getValue(), latitude);
        pointsRequest.addQueryParam(BranchSearchParam.LONGITUDE.getValue(), longitude);
        pointsRequest.addQueryParam(BranchSearchParam.LANG.getValue(), getLanguage());

        // Search is added even when null or empty, just as in getPoints; only the page has a
        // guard.
        pointsRequest.addQueryParam(BranchSearchParam.SEARCH.getValue(), search);
        pointsRequest.setEndpoint(ApiEndpoint.GET_COORD_POINTS);
        return pointsRequest.execute();
    }

    /**
     * Load exchange rates
     */
    @Override
    public RatesResponse getRates() throws Exception {
        final ApiRequest<RatesResponse, CommonRequest> ratesRequest = new ApiRequest<>(RatesResponse.class);
        ratesRequest.setEndpoint(ApiEndpoint.GET_RATES);
        return ratesRequest.execute();
    }

    /**
     * Load announcements information
     */
    @Override
    public AnnouncementsResponse getAnnouncements() throws Exception {
        final ApiRequest<AnnouncementsResponse, CommonRequest> apiRequest = new ApiRequest<>(AnnouncementsResponse.class);

        // The pattern packs four-digit year, month, day, 24-hour hour, minute and second into
        // fourteen digits with no separators, then appends the zone offset. Locale.US keeps the
        // digits ASCII, and the formatter is local, so each call reads the clock afresh.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZZZZZ", Locale.US);
        // The current time travels under a literal key rather than a param enum constant.
        apiRequest.addQueryParam("currentTime", sdf.format(new Date()));

        apiRequest.setEndpoint(ApiEndpoint.GET_ANNOUNCEMENT);
        return apiRequest.execute();
    }

    /**
     * Enroll a new user
     *
     * @param signUpParams - map of signing up parameters
     */
    @Override
    public EnrollmentResponse enroll(final Map<String, String> signUpParams) throws Exception {
        final ApiRequest<EnrollmentResponse, CommonRequest> enrollmentRequest = new ApiRequest<>(EnrollmentResponse.class);
        enrollmentRequest.setEndpoint(ApiEndpoint.ENROLLMENT_NEXT);

        // Context values come first: the language code under a LanguageParam key, then the full
        // locale name and the GMT offset string under literal keys.
        enrollmentRequest.addQueryParam(LanguageParam.LANGUAGE.getValue(), getLanguage());
        enrollmentRequest.addQueryParam("locale", getLocaleName());
        enrollmentRequest.addQueryParam("timeZone", getGmtOffset());

        final String paramPrefix = LanguageParam.PARAM_PREFIX.getValue();
        // Each sign-up entry is renamed with the LanguageParam prefix, the same flattening
        // addParams performs, but here entrySet is called directly, so signUpParams must be
        // non-null.
        for (Map.Entry<String, String> param : signUpParams.entrySet()) {
            enrollmentRequest.addQueryParam(paramPrefix + param.getKey(), param.getValue());
        }
        return enrollmentRequest.execute();
    }

    /**
     * Join by login provided by enrollment
     *
     * @param login user's login
     */
    @Override
    public MainResponse join(final String login) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> loginRequest = new ApiRequest<>(MainResponse.class);
        loginRequest.setEndpoint(ApiEndpoint.JOIN);
        // Join sends language, locale and the login from enrollment; unlike login it carries no
        // device id, password or time zone.
        loginRequest.addQueryParam(LoginParam.LANGUAGE.getValue(), getLanguage());
        loginRequest.addQueryParam(LoginParam.LOCALE.getValue(), getLocaleName());
        loginRequest.addQueryParam(LoginParam.LOGIN.getValue(), login);
        return loginRequest.execute();
    }

    /**
     * Confirm user
     *
     * @param usrCode    code received from server
     * @param deviceId   device id
     * @param deviceCode code to verify user
     */
    @Override
    public MainResponse confirmUser(final String usrCode,
                                        final String deviceId,
                                        final String deviceCode) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> infoRequest = new ApiRequest<>(MainResponse.class);
        infoRequest.setEndpoint(ApiEndpoint.USER_CONFIRM);
        // The three codes are passed unchanged under DeviceParam keys; confirmPasswordReset sends
        // the same trio but under literal keys usrcode, devid and devkey.
        infoRequest.addQueryParam(DeviceParam.USER_CODE.getValue(), usrCode);
        infoRequest.addQueryParam(DeviceParam.DEVICE_ID.getValue(), deviceId);
        infoRequest.addQueryParam(DeviceParam.DEVICE_KEY.getValue(), deviceCode);
        return infoRequest.execute();
    }

    /**
     * Initialize the user with a new password
     *
     * @param password - new password
     */
    @Override
    public MainResponse setInitialPassword(final String password) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> passwordRequest = new ApiRequest<>(MainResponse.class);
        passwordRequest.setEndpoint(ApiEndpoint.INITIALIZE);
        // Only the new password is sent, under the same key setResetPassword and changePassword
        // use, so the endpoint alone tells initial setup apart from the other password flows.
        passwordRequest.addQueryParam(PasswordChangeParam.NEW_PASSWORD.getValue(), password);

        return passwordRequest.execute();
    }

    /**
     * Login to the private area
     *
     * @param customerName   user name
     * @param customerPass   user password
     * @param deviceId       device id
     */
    @Override
    public MainResponse login(final String customerName,
                                            final String customerPass,
                                            final String deviceId) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> loginRequest = new ApiRequest<>(MainResponse.class);
        loginRequest.setEndpoint(ApiEndpoint.LOGIN);
        // Credentials go first under LoginParam keys, then the same language, locale and GMT
        // offset context that enrollment sends, so the server gets the client's zone on each
        // login.
        loginRequest.addQueryParam(LoginParam.DEVICE_ID.getValue(), deviceId);
        loginRequest.addQueryParam(LoginParam.NAME.getValue(), customerName);
        loginRequest.addQueryParam(LoginParam.PASSWORD.getValue(), customerPass);

        loginRequest.addQueryParam(LoginParam.LANGUAGE.getValue(), getLanguage());
        loginRequest.addQueryParam(LoginParam.LOCALE.getValue(), getLocaleName());
        loginRequest.addQueryParam("timeZone", getGmtOffset());

        return loginRequest.execute();
    }

    /**
     * Logout method
     */
    @Override
    public MainResponse logout() throws Exception {
        final ApiRequest<MainResponse, CommonRequest> logoutRequest = new ApiRequest<>(MainResponse.class);
        // Logout adds no parameters.
        logoutRequest.setEndpoint(ApiEndpoint.LOGOUT);
        return logoutRequest.execute();
    }

    /**
     * Request password reset for the given login
     *
     * @param login user's login
     */
    @Override
    public MainResponse requestPasswordReset(final String login) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> resetPasswordRequest = new ApiRequest<>(MainResponse.class);
        resetPasswordRequest.setEndpoint(ApiEndpoint.REQUEST_PASSWORD_RESET);
        // Sends the same three LoginParam values as join, language, locale and login, and differs
        // from it only in endpoint.
        resetPasswordRequest.addQueryParam(LoginParam.LANGUAGE.getValue(), getLanguage());
        resetPasswordRequest.addQueryParam(LoginParam.LOCALE.getValue(), getLocaleName());
        resetPasswordRequest.addQueryParam(LoginParam.LOGIN.getValue(), login);

        return resetPasswordRequest.execute();
    }

    /**
     * Set a new password after password reset
     *
     * @param password new password provided by the user
     */
    @Override
    public MainResponse setResetPassword(final String password) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> passwordRequest = new ApiRequest<>(MainResponse.class);
        passwordRequest.setEndpoint(ApiEndpoint.PASSWORD_RESET_SET);
        passwordRequest.addQueryParam(PasswordChangeParam.NEW_PASSWORD.getValue(), password);

        return passwordRequest.execute();
    }

    /**
     * Confirm password reset
     *
     * @param usrCode    code received from server
     * @param deviceId   device id
     * @param deviceCode code to verify user
     */
    @Override
    public MainResponse confirmPasswordReset(final String usrCode, final String deviceId, final String deviceCode) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> infoRequest = new ApiRequest<>(MainResponse.class);
        infoRequest.setEndpoint(ApiEndpoint.PASSWORD_RESET_CONFIRM);
        // Literal keys are used here instead of DeviceParam constants, unlike confirmUser, which
        // takes the same three arguments.
        infoRequest.addQueryParam("usrcode", usrCode);
        infoRequest.addQueryParam("devid", deviceId);
        infoRequest.addQueryParam("devkey", deviceCode);

        return infoRequest.execute();
    }

    /**
     * Load bank capabilities supported by the server
     */
    @Override
    public CapabilitiesResponse getCapabilities() throws Exception {
        ApiRequest<CapabilitiesResponse, CommonRequest> apiRequest = new ApiRequest<>(CapabilitiesResponse.class);
        // No parameters; the returned CapabilitiesResponse is built entirely from the endpoint's
        // reply.
        apiRequest.setEndpoint(ApiEndpoint.GET_CAPABILITIES);
        return apiRequest.execute();
    }

    /**
     * Check if user logged in
     */
    @Override
    public MainResponse checkSession() throws Exception {
        ApiRequest<MainResponse, CommonRequest> apiRequest = new ApiRequest<>(MainResponse.class);
        // No parameters are sent; the session check relies on the endpoint alone and returns a
        // MainResponse like login does.
        apiRequest.setEndpoint(ApiEndpoint.CHECK_SESSION);
        return apiRequest.execute();
    }

    /**
     * Load private area user's data
     */
    @Override
    public ProfileResponse getProfile() throws Exception {
        final ApiRequest<ProfileResponse, CommonRequest> profileRequest = new ApiRequest<>(ProfileResponse.class);
        profileRequest.setEndpoint(ApiEndpoint.GET_PROFILE);
        return profileRequest.execute();
    }

    /**
     * Set profile regions
     *
     * @param profileRegions region ids, sent only when not empty
     */
    @Override
    public MainResponse setProfileRegions(final List<String> profileRegions) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> apiRequest = new ApiRequest<>(MainResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.SET_PROFILE_REGIONS);
        // Both a null and an empty list leave the region key off entirely; a list such as ["12",
        // "15"] is handed whole to setQueryParams under the REGION_ID key.
        if (profileRegions != null && !profileRegions.isEmpty()) {
            apiRequest.setQueryParams(RegionFilterParam.REGION_ID.getValue(), profileRegions);
        }
        return apiRequest.execute();
    }

    /**
     * Load user messages
     *
     * @param timestamp - time of the last received messages, optional
     */
    @Override
    public MessagesResponse getMessages(final String timestamp) throws Exception {
        final ApiRequest<MessagesResponse, CommonRequest> messagesRequest = new ApiRequest<>(MessagesResponse.class);
        // Only null drops the timestamp; any non-null string, even an empty one, is sent as given.
        if (timestamp != null) {
            messagesRequest.addQueryParam("timestamp", timestamp);
        }
        messagesRequest.setEndpoint(ApiEndpoint.GET_MESSAGES);
        return messagesRequest.execute();
    }

    /**
     * Change user password request
     *
     * @param oldPassword old user password
     * @param newPassword new user password
     */
    @Override
    public MainResponse changePassword(final String oldPassword, final String newPassword) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> passwordRequest = new ApiRequest<>(MainResponse.class);
        passwordRequest.setEndpoint(ApiEndpoint.CHANGE_PASSWORD);
        // Current and new password are both sent under PasswordChangeParam keys; no device id or
        // language goes with them.
        passwordRequest.addQueryParam(PasswordChangeParam.CURRENT_PASSWORD.getValue(), oldPassword);
        passwordRequest.addQueryParam(PasswordChangeParam.NEW_PASSWORD.getValue(), newPassword);

        return passwordRequest.execute();
    }

    /**
     * Replace an expired password with a new password
     *
     * @param customerName    user name
     * @param customerPass    user new password
     * @param deviceId        device id
     */
    @Override
    public MainResponse changeExpiredPassword(final String customerName,
                                          final String customerPass,
                                          final String deviceId) throws Exception {
        ApiRequest<MainResponse, CommonRequest> apiRequest = new ApiRequest<>(MainResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.PASSWORD_CHANGE_EXPIRED);
        // Literal keys devid, name, newpwd and lang are used rather than LoginParam constants; the
        // new password travels as newpwd, and only the language, not the locale or time zone, is
        // added.
        apiRequest.addQueryParam("devid", deviceId);
        apiRequest.addQueryParam("name", customerName);
        apiRequest.addQueryParam("newpwd", customerPass);
        apiRequest.addQueryParam("lang", getLanguage());

        return apiRequest.execute();
    }

    /**
     * Subscribe to push notifications
     *
     * @param notifToken notification token
     */
    @Override
    public MainResponse subscribeToPushNotifications(String notifToken) throws Exception {
        ApiRequest<MainResponse, CommonRequest> apiRequest = new ApiRequest<>(MainResponse.class);
        // The token is passed as given, while the notification type is fixed to the string "1", so
        // callers cannot choose another type through this method.
        apiRequest.addQueryParam("notifToken", notifToken);
        apiRequest.addQueryParam("notifType", "1");
        apiRequest.setEndpoint(ApiEndpoint.PUSH_NOTIFICATIONS_SUBSCRIBE);
        return apiRequest.execute();
    }

    /**
     * Get list of regular and virtual cards for the authenticated user
     */
    @Override
    public CardsResponse getCards() throws Exception {
        final ApiRequest<CardsResponse, CommonRequest> cardsRequest = new ApiRequest<>(CardsResponse.class);

        // Only REGULAR and VIRTUAL categories are requested, in their toString form; non-financial
        // cards come from getNonFinancialCards on a separate endpoint.
        List<String> types = Arrays.asList(
                AtmCard.CardCategory.REGULAR.toString(),
                AtmCard.CardCategory.VIRTUAL.toString());
        // The list is handed whole to setQueryParams under one CATEGORY key rather than added
        // entry by entry.
        cardsRequest.setQueryParams(CardInfoParam.CATEGORY.getValue(), types);

        cardsRequest.setEndpoint(ApiEndpoint.GET_CARDS);

        return cardsRequest.execute();
    }

    /**
     * Get detailed information about the selected card
     *
     * @param cardId card id
     */
    @Override
    public CardDetailResponse getCardDetail(final String cardId) throws Exception {
        final ApiRequest<CardDetailResponse, CommonRequest> cardDetailRequest =
                new ApiRequest<>(CardDetailResponse.class);
        // A single card id under the CardInfoParam key selects the card; no other filter is sent.
        cardDetailRequest.addQueryParam(CardInfoParam.CARD_ID.getValue(), cardId);
        cardDetailRequest.setEndpoint(ApiEndpoint.GET_CARD_DETAILS);
        return cardDetailRequest.execute();
    }

    /**
     * Return history of card's operations
     *
     * @param request, consists of :
     * - id - card id
     * - page - number of the page for paged history on server
     * - startDate - point for filtering history
     * - endDate - point for filtering history
     * @param transactionState state of the transactions
     */
    @Override
    public HistoryResponse getHistory(HistoryRequest request, final String transactionState) throws Exception {
        final ApiRequest<HistoryResponse, CommonRequest> historyRequest = new ApiRequest<>(HistoryResponse.class);

        // Card id and page are always sent; the page goes through String.valueOf, so page 2
        // becomes "2".
        historyRequest.addQueryParam(OperationHistoryParam.CARD_SCID.getValue(), request.getId());
        historyRequest.addQueryParam(OperationHistoryParam.PAGE.getValue(), String.valueOf(request.getPage()));
        // Start and end dates are independent: either can be sent without the other, and each is
        // passed as the string the request already holds.
        if (request.getStartDate() != null) {
            historyRequest.addQueryParam(OperationHistoryParam.START_DATE.getValue(), request.getStartDate());
        }
        if (request.getEndDate() != null) {
            historyRequest.addQueryParam(OperationHistoryParam.END_DATE.getValue(), request.getEndDate());
        }
        // The transaction state is added as given, with no null check, after the optional dates.
        historyRequest.addQueryParam(OperationHistoryParam.TRANSACTION_STATE.getValue(), transactionState);
        historyRequest.setEndpoint(ApiEndpoint.GET_CARD_HISTORY);
        return historyRequest.execute();
    }

    /**
     * Change settings of the selected card, only non-null values are sent:
     *
     * @param cardScid                     - card scid
     * @param secCode                      - security code
     * @param cardName                     - card name
     * @param cardActive                   - card active flag
     * @param securityFlag                 - security flag
     * @param cardStatus                   - number which means cards current status
     * @param cardStatusActiveDuration     - duration of card status operation
     */
    @Override
    public MainResponse changeCard(final String cardScid,
                                      final String secCode,
                                      final String cardName, final Integer cardActive,
                                      final Integer securityFlag,
                                      final Integer cardStatus, final Integer cardStatusActiveDuration) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> changeCardRequest = new ApiRequest<>(MainResponse.class);
        // The card scid is the only value always sent; every other setting is added only when its
        // argument is non-null, so null means leave that setting out of the request.
        changeCardRequest.addQueryParam(CardDetailParam.CARD_SCID.getValue(), cardScid);

        // String settings use addQueryParam while Integer flags use addIntParam with
        // auto-unboxing, e.g. cardActive 1 is added as the int 1; the null checks come first so
        // unboxing never meets a null.
        if (secCode != null) {
            changeCardRequest.addQueryParam(CardDetailParam.SEC_CODE.getValue(), secCode);
        }
        if (cardName != null) {
            changeCardRequest.addQueryParam(CardDetailParam.CARD_NAME.getValue(), cardName);
        }
        if (cardActive != null) {
            changeCardRequest.addIntParam(CardDetailParam.CARD_ACTIVE.getValue(), cardActive);
        }
        if (securityFlag != null) {
            changeCardRequest.addIntParam(CardDetailParam.SECURITY_FLAG.getValue(), securityFlag);
        }
        if (cardStatus != null) {
            changeCardRequest.addIntParam(CardDetailParam.CARD_STATUS.getValue(), cardStatus);
        }
        if (cardStatusActiveDuration != null) {
            changeCardRequest.addIntParam(CardDetailParam.CARD_STATUS_ACTIVE_DURATION.getValue(), cardStatusActiveDuration);
        }
        changeCardRequest.setEndpoint(ApiEndpoint.CHANGE_CARD);
        return changeCardRequest.execute();
    }

    /**
     * Load limits for selected card
     *
     * @param cardId - selected card id
     */
    @Override
    public CardLimitsResponse getCardLimits(final String cardId) throws Exception {
        final ApiRequest<CardLimitsResponse, CommonRequest> apiRequest = new ApiRequest<>(CardLimitsResponse.class);
        apiRequest.addQueryParam(CardRequestParam.CARD_SCID.getValue(), cardId);
        apiRequest.setEndpoint(ApiEndpoint.GET_CARD_LIMITS);
        return apiRequest.execute();
    }

    /**
     * Change card limits request
     *
     * @param change - CardLimitsChangeRequest with a configured parameters for
     *               changing a card limit
     */
    @Override
    public CardLimitsChangeResponse changeCardLimits(CardLimitsChangeRequest change) throws Exception {
        final ApiRequest<CardLimitsChangeResponse, CommonRequest> apiRequest = new ApiRequest<>(CardLimitsChangeResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.CARD_LIMITS_CHANGE);
        // Card scid and limit uid are always sent; change.getLimit() must be non-null because its
        // getters are called without a check.
        apiRequest.addQueryParam(CardOperationParam.CARD_SCID.getValue(), change.getCardScid());
        Limit limit = change.getLimit();
        apiRequest.addQueryParam(CardOperationParam.UID.getValue(), limit.getUid());
        // type 0 is an amount limit, others count operations
        if (limit.getType() == Limit.TYPE_AMOUNT) {
            // In the amount branch, currency and amount are sent as text, the amount through
            // toString; the count branch sends only the operation count, so one request never
            // carries both.
            apiRequest.addQueryParam(CardOperationParam.CURRENCY.getValue(), limit.getCurrency());
            apiRequest.addQueryParam(CardOperationParam.AMOUNT.getValue(), limit.getAmount().toString());
        } else {
            // The count is narrowed with intValue and sent as an int, e.g. 10 operations becomes
            // 10.
            apiRequest.addIntParam(CardOperationParam.OPERATIONS_COUNT.getValue(), limit.getOpCount().intValue());
        }

        // The active duration is sent only when set and above zero: null, 0 or -1 omit it, while
        // 24 is added as the int 24.
        if (change.getChangeActiveDuration() != null && change.getChangeActiveDuration() > 0) {
            apiRequest.addIntParam(CardOperationParam.CHANGE_ACTIVE_DURATION.getValue(), change.getChangeActiveDuration());
        }
        return apiRequest.execute();
    }

    /**
     * Change active state of a card limit
     *
     * @param change - CardLimitsChangeRequest with a configured limit
     */
    @Override
    public CardLimitsChangeResponse changeCardLimitActive(CardLimitsChangeRequest change) throws Exception {
        final ApiRequest<CardLimitsChangeResponse, CommonRequest> apiRequest = new ApiRequest<>(CardLimitsChangeResponse.class);
        // Uses the same CARD_LIMITS_CHANGE endpoint as changeCardLimits but sends only scid, uid
        // and the active flag, with no amount, currency or count.
        apiRequest.setEndpoint(ApiEndpoint.CARD_LIMITS_CHANGE);
        apiRequest.addQueryParam(CardOperationParam.CARD_SCID.getValue(), change.getCardScid());
        Limit limit = change.getLimit();
        apiRequest.addQueryParam(CardOperationParam.UID.getValue(), limit.getUid());
        apiRequest.addIntParam(CardOperationParam.ACTIVE.getValue(), limit.getActive());
        return apiRequest.execute();
    }

    /**
     * Load list of card authorization restrictions
     *
     * @param cardScid - selected card id
     */
    @Override
    public CardRestrictionsResponse getCardRestrictions(final String cardScid) throws Exception {
        final ApiRequest<CardRestrictionsResponse, CommonRequest> apiRequest = new ApiRequest<>(CardRestrictionsResponse.class);
        apiRequest.addQueryParam(CardSelectParam.CARD_SCID.getValue(), cardScid);
        apiRequest.setEndpoint(ApiEndpoint.CARD_AUTH_RESTRICTIONS);
        return apiRequest.execute();
    }

    /**
     * Change card restrictions
     *
     * @param change - {@link CardRestrictionChangeRequest} with a configured parameters
     */
    @Override
    public CardRestrictionChangeResponse changeCardRestrictions(CardRestrictionChangeRequest change) throws Exception {
        final ApiRequest<CardRestrictionChangeResponse, CommonRequest> apiRequest = new ApiRequest<>(CardRestrictionChangeResponse.class);
        // All four values are sent unconditionally; getActive must be non-null because toString is
        // called on it directly.
        apiRequest.addQueryParam(CardRegionParam.CARD_SCID.getValue(), change.getCardScid());
        apiRequest.addQueryParam(CardRegionParam.opTypeUid.getValue(), change.getOpTypeUid());
        apiRequest.addQueryParam(CardRegionParam.regionUid.getValue(), change.getRegionUid());
        apiRequest.addQueryParam(CardRegionParam.active.getValue(), change.getActive().toString());
        apiRequest.setEndpoint(ApiEndpoint.CARD_AUTH_RESTRICTION_CHANGE);
        return apiRequest.execute();
    }

    /**
     * Load list of non-financial cards
     */
    @Override
    public CardsNonFinancialResponse getNonFinancialCards() throws Exception {
        final ApiRequest<CardsNonFinancialResponse, CommonRequest> apiRequest = new ApiRequest<>(CardsNonFinancialResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.CARDS_NON_FINANCIAL);
        return apiRequest.execute();
    }

    /**
     * Request card status change
     *
     * @param cardId    - card id
     * @param newStatus - new card status
     */
    @Override
    public OperationRequestResponse requestCardStatusChange(String cardId, int newStatus) throws Exception {
        final ApiRequest<OperationRequestResponse, CommonRequest> apiRequest = new ApiRequest<>(OperationRequestResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.CARD_CHANGE_STATUS_REQUEST);
        // First step of the card status flow; the new status goes as an int under the literal key
        // "param.ext_status", which uses the same "param." prefix confirmCardStatusChange applies
        // to its extra values.
        apiRequest.addQueryParam("cardId", cardId);
        apiRequest.addIntParam("param.ext_status", newStatus);
        return apiRequest.execute();
    }

    /**
     * Confirm card status change
     *
     * @param cardId                - card id
     * @param confirmationStrategy  - confirmation strategy, optional
     * @param additionalConfirmVals - additional confirm parameters
     */
    @Override
    public OperationConfirmResponse confirmCardStatusChange(String cardId, ConfirmationRequest.ConfirmationStrategy confirmationStrategy,
                                                     Map<String, String> additionalConfirmVals) throws Exception {
        final ApiRequest<OperationConfirmResponse, CommonRequest> apiRequest = new ApiRequest<>(OperationConfirmResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.CARD_CHANGE_STATUS_CONFIRM);
        apiRequest.addQueryParam("cardId", cardId);
        // The strategy is optional and sent in its toString form; it is dropped only when null.
        if (confirmationStrategy != null) {
            apiRequest.addQueryParam("confirmationStrategy", confirmationStrategy.toString());
        }
        // Each extra confirm value is renamed with the "param." prefix; entrySet is called
        // directly, so the map must be non-null, though an empty map adds nothing.
        for (final Map.Entry<String, String> param : additionalConfirmVals.entrySet()) {
            apiRequest.addQueryParam("param." + param.getKey(), param.getValue());
        }
        return apiRequest.execute();
    }

    /**
     * Perform card status change
     *
     * @param confirmVal  - confirm value, optional
     * @param cardId      - card id
     * @param actionId    - operation id
     */
    @Override
    public MainResponse performCardStatusChange(String confirmVal, String cardId, String actionId) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> apiRequest = new ApiRequest<>(MainResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.CARD_CHANGE_STATUS_PERFORM);
        // Only null removes confirmVal here; an empty string is still sent, unlike the complete
        // methods, which drop blank values through StringUtils.isNotBlank.
        if (confirmVal != null) {
            apiRequest.addQueryParam("confirmVal", confirmVal);
        }
        apiRequest.addQueryParam("cardId", cardId);
        // The action id travels under the literal key operationId next to the card id.
        apiRequest.addQueryParam("operationId", actionId);
        return apiRequest.execute();
    }

    /**
     * Load card link for the transaction
     *
     * @param transRef - transaction reference
     */
    @Override
    public CardLinkResponse getCardLink(String transRef) throws Exception {
        final ApiRequest<CardLinkResponse, CommonRequest> apiRequest = new ApiRequest<>(CardLinkResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.CARD_LINK);
        // The transaction reference is sent under a literal key rather than a TransRefParam
        // constant.
        apiRequest.addQueryParam("transRef", transRef);
        return apiRequest.execute();
    }

    /**
     * Load user accounts
     */
    @Override
    public AccountsResponse getAccounts() throws Exception {
        final ApiRequest<AccountsResponse, CommonRequest> apiRequest = new ApiRequest<>(AccountsResponse.class);
        // No parameters; accounts are loaded for whatever the endpoint reply contains.
        apiRequest.setEndpoint(ApiEndpoint.GET_ACCOUNTS);
        return apiRequest.execute();
    }

    /**
     * Send device information together with the app version
     *
     * @param appVersion app version
     */
    @Override
    public MainResponse sendDeviceInfo(final String appVersion) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> appVersionRequest = new ApiRequest<>(MainResponse.class);
        // OS version, vendor and model are read from android.os.Build at call time, while the OS
        // type is fixed to "ANDROID".
        final String osVersion = Build.VERSION.RELEASE;
        final String vendor = Build.MANUFACTURER;
        final String model = Build.MODEL;
        final DisplayMetrics displayMetrics = BaseBankApplication.getAppContext().getResources().getDisplayMetrics();
        // Width and height in pixels from the application's DisplayMetrics are joined with an x,
        // e.g. 1080 by 1920 gives "1080x1920"; the metrics follow the current orientation, so a
        // rotated device reports "1920x1080".
        final String screen = String.valueOf(displayMetrics.widthPixels) + "x" + String.valueOf(displayMetrics.heightPixels);
        appVersionRequest.addQueryParam(DeviceInfoParam.OS_TYPE.getValue(), "ANDROID");
        appVersionRequest.addQueryParam(DeviceInfoParam.OS_VERSION.getValue(), osVersion);
        appVersionRequest.addQueryParam(DeviceInfoParam.VENDOR.getValue(), vendor);
        appVersionRequest.addQueryParam(DeviceInfoParam.MODEL.getValue(), model);
        appVersionRequest.addQueryParam(DeviceInfoParam.SCREEN.getValue(), screen);
        appVersionRequest.addQueryParam(DeviceInfoParam.APP_VERSION.getValue(), appVersion);
        // The endpoint is set after all six values; as elsewhere in this class, execute is the
        // last call.
        appVersionRequest.setEndpoint(ApiEndpoint.POST_DEVICE_INFO);
        return appVersionRequest.execute();
    }

    /**
     * Load devices list
     */
    @Override
    public DevicesListResponse getDevices() throws Exception {
        final ApiRequest<DevicesListResponse, CommonRequest> devicesListRequest =
                new ApiRequest<>(DevicesListResponse.class);
        // No parameters; the device list comes entirely from the endpoint.
        devicesListRequest.setEndpoint(ApiEndpoint.GET_DEVICES);
        return devicesListRequest.execute();
    }

    /**
     * Remove selected device
     *
     * @param devId device id to remove on server
     */
    @Override
    public MainResponse detachDevice(final String devId) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> deleteDeviceRequest =
                new ApiRequest<>(MainResponse.class);
        deleteDeviceRequest.setEndpoint(ApiEndpoint.DETACH_DEVICE);
        // Only the id of the device to detach is sent, under a DeviceInfoParam key.
        deleteDeviceRequest.addQueryParam(DeviceInfoParam.DEV_ID.getValue(), devId);
        return deleteDeviceRequest.execute();
    }

    /**
     * Attach device
     *
     * @param deviceId   - device id
     * @param deviceCode - device key
     */
    @Override
    public MainResponse attachDevice(final String deviceId, final String deviceCode) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> attachDeviceRequest = new ApiRequest<>(MainResponse.class);
        attachDeviceRequest.setEndpoint(ApiEndpoint.ATTACH_DEVICE);
        // Key and id go under DeviceIdentityParam constants, a different key set from the
        // DeviceParam one confirmDevice uses.
        attachDeviceRequest.addQueryParam(DeviceIdentityParam.DEVICE_KEY.getValue(), deviceCode);
        attachDeviceRequest.addQueryParam(DeviceIdentityParam.DEVICE_ID.getValue(), deviceId);
        return attachDeviceRequest.execute();
    }

    /**
     * Confirm new device
     *
     * @param deviceCode verification code
     * @param deviceId   device id
     * @param deviceName name for current device, sent only when not blank
     */
    @Override
    public MainResponse confirmDevice(final String deviceCode, final String deviceId, final String deviceName)
            throws Exception {
        final ApiRequest<MainResponse, CommonRequest> confirmDeviceRequest =
                new ApiRequest<>(MainResponse.class);
        confirmDeviceRequest.setEndpoint(ApiEndpoint.CONFIRM_DEVICE);
        confirmDeviceRequest.addQueryParam(DeviceParam.DEVICE_CODE.getValue(), deviceCode);
        confirmDeviceRequest.addQueryParam(DeviceParam.DEVICE_ID.getValue(), deviceId);
        // A blank name is left out: null, "" and "   " are all skipped by the trim check, while a
        // non-blank name is sent untrimmed, e.g. " Phone " keeps its spaces.
        if (deviceName != null && deviceName.trim().length() > 0) {
            confirmDeviceRequest.addQueryParam(DeviceParam.DEVICE_NAME.getValue(), deviceName);
        }
        return confirmDeviceRequest.execute();
    }

    /**
     * Change device name on the server
     *
     * @param deviceId   device id
     * @param deviceName new device name
     */
    @Override
    public MainResponse renameDevice(final String deviceId, final String deviceName)
            throws Exception {
        final ApiRequest<MainResponse, CommonRequest> changeDeviceNameRequest =
                new ApiRequest<>(MainResponse.class);
        changeDeviceNameRequest.setEndpoint(ApiEndpoint.CHANGE_DEVICE);
        changeDeviceNameRequest.addQueryParam(DeviceParam.DEVICE_ID.getValue(), deviceId);
        // The new name is sent without any null or blank check, unlike confirmDevice.
        changeDeviceNameRequest.addQueryParam(DeviceParam.DEVICE_NAME.getValue(), deviceName);
        return changeDeviceNameRequest.execute();
    }

    /**
     * Load templates for user
     */
    @Override
    public TemplateResponse getTemplateList() throws Exception {
        final ApiRequest<TemplateResponse, CommonRequest> templateRequest =
                new ApiRequest<>(TemplateResponse.class);
        // No parameters; templates are loaded from the endpoint alone.
        templateRequest.setEndpoint(ApiEndpoint.GET_TEMPLATES);
        return templateRequest.execute();
    }

    /**
     * Save recent operation as a template
     *
     * @param id        id of the recent operation
     * @param name      template name
     * @param overwrite overwrite an existing template
     */
    @Override
    public MainResponse saveTemplate(
            final String id,
            final String name,
            final boolean overwrite) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> saveTemplateRequest =
                new ApiRequest<>(MainResponse.class);
        // The recent operation id goes under RECENT_UID, and the overwrite flag maps true to 1 and
        // false to 0.
        saveTemplateRequest.addQueryParam(PaymentFormParam.RECENT_UID.getValue(), id);
        saveTemplateRequest.addQueryParam(PaymentFormParam.NAME.getValue(), name);
        saveTemplateRequest.addIntParam(PaymentFormParam.OVERWRITE.getValue(), overwrite ? 1 : 0);
        saveTemplateRequest.setEndpoint(ApiEndpoint.TEMPLATE_SAVE);
        return saveTemplateRequest.execute();
    }

    /**
     * Remove selected template
     *
     * @param id id of a template for removal
     */
    @Override
    public MainResponse deleteTemplate(final String id) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> deleteTemplateRequest =
                new ApiRequest<>(MainResponse.class);
        // Deletion needs only the template id, under the UID key rather than RECENT_UID.
        deleteTemplateRequest.addQueryParam(PaymentFormParam.UID.getValue(), id);
        deleteTemplateRequest.setEndpoint(ApiEndpoint.TEMPLATE_DELETE);
        return deleteTemplateRequest.execute();
    }

    /**
     * Update edited template information
     *
     * @param id        id of a template to change
     * @param aliasName new template alias
     */
    @Override
    public MainResponse renameTemplate(final String id,
                                         final String aliasName) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> changeTemplateRequest =
                new ApiRequest<>(MainResponse.class);
        // Renaming reuses the save keys, but with UID instead of RECENT_UID, and always sends
        // overwrite as 1.
        changeTemplateRequest.addQueryParam(PaymentFormParam.UID.getValue(), id);
        changeTemplateRequest.addQueryParam(PaymentFormParam.NAME.getValue(), aliasName);
        changeTemplateRequest.addIntParam(PaymentFormParam.OVERWRITE.getValue(), 1);
        changeTemplateRequest.setEndpoint(ApiEndpoint.TEMPLATE_CHANGE);
        return changeTemplateRequest.execute();
    }

    /**
     * Remove selected recent operation
     *
     * @param id id of a recent operation for removal
     */
    @Override
    public MainResponse deleteRecentOperation(final String id) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> deleteRecentRequest =
                new ApiRequest<>(MainResponse.class);
        // Only the recent operation id is sent, under UidParam.
        deleteRecentRequest.addQueryParam(UidParam.UID.getValue(), id);
        deleteRecentRequest.setEndpoint(ApiEndpoint.RECENT_DELETE);
        return deleteRecentRequest.execute();
    }

    /**
     * Load list of user recent operations input parameters:
     *
     * @param types - optional - if specified only recents of list of specified types are returned
     * @param page  - optional - number of the page
     */
    @Override
    public TemplateResponse getRecentOperations(final List<String> types,
                                         final Integer page) throws Exception {
        final ApiRequest<TemplateResponse, CommonRequest> recentListRequest =
                new ApiRequest<>(TemplateResponse.class);
        recentListRequest.setEndpoint(ApiEndpoint.RECENT_OPERATIONS);
        // A null types list sends no type filter, while any non-null list, even an empty one, is
        // handed to setQueryParams; a null page is dropped and page 3 becomes "3".
        if (types != null) {
            recentListRequest.setQueryParams(TypePageParam.TYPE.getValue(), types);
        }
        if (page != null) {
            recentListRequest.addQueryParam(TypePageParam.PAGE.getValue(), page.toString());
        }
        return recentListRequest.execute();
    }

    /**
     * Verify recent payment
     *
     * @param request self explanatory
     */
    @Override
    public PaymentCheckResponse checkRecent(TemplatesCheckRequest request) throws Exception {
        final ApiRequest<PaymentCheckResponse, CommonRequest> apiRequest = new ApiRequest<>(PaymentCheckResponse.class);

        // Keys here are literals; checkTemplate sends the same values under PaymentFormParam
        // constants.
        apiRequest.addQueryParam("uid", request.uid);

        // Amount and currency come together from amountMoney or not at all; the amount is sent
        // through toString.
        if (request.amountMoney != null) {
            apiRequest.addQueryParam("amount", request.amountMoney.getAmount().toString());
            apiRequest.addQueryParam("currency", request.amountMoney.getCurrencyCode());
        }
        if (request.confirmationStrategy != null) {
            apiRequest.addQueryParam("confirmationStrategy", request.confirmationStrategy.toString());
        }

        // Secure values get the "secure." prefix; a null map adds nothing.
        addParams(request.secureParams, apiRequest, "secure.");

        apiRequest.setEndpoint(ApiEndpoint.RECENT_CHECK);

        return apiRequest.execute();
    }

    /**
     * Execute recent payment
     *
     * @param request self explanatory
     */
    @Override
    public CommonExecuteResponse executeRecentPayment(RecentExecuteRequest request) throws Exception {
        final ApiRequest<CommonExecuteResponse, CommonRequest> apiRequest = new ApiRequest<>(CommonExecuteResponse.class);

        // The uid is always sent; amount and currency travel as a pair only when amountMoney is
        // present.
        apiRequest.addQueryParam(PaymentFormParam.UID.getValue(), request.getUid());
        if (request.getAmountMoney() != null) {
            apiRequest.addQueryParam(PaymentFormParam.AMOUNT.getValue(), request.getAmountMoney().getAmount().toString());
            apiRequest.addQueryParam(PaymentFormParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        }
        // Transaction reference and confirm value are dropped when blank, so null, "" and "  " all
        // leave the key out.
        if (StringUtils.isNotBlank(request.getTransRef())) {
            apiRequest.addQueryParam(PaymentFormParam.TRANSREF.getValue(), request.getTransRef());
        }
        if (StringUtils.isNotBlank(request.getConfirmVal())) {
            apiRequest.addQueryParam(PaymentFormParam.CONFIRM_VALUE.getValue(), request.getConfirmVal());
        }

        apiRequest.setEndpoint(ApiEndpoint.RECENT_EXEC);

        // Dynamic values take the ConfirmPaymentParam prefix and secure values the "secure."
        // prefix; both maps may be null.
        addParams(request.getDynamicParameters(), apiRequest, ConfirmPaymentParam.DYNAMIC_PARAM_PREFIX.getValue());
        addParams(request.getSecureParams(), apiRequest, "secure.");

        return apiRequest.execute();
    }

    /**
     * Verify template payment
     *
     * @param request self explanatory
     */
    @Override
    public PaymentCheckResponse checkTemplate(TemplatesCheckRequest request) throws Exception {
        final ApiRequest<PaymentCheckResponse, CommonRequest> apiRequest = new ApiRequest<>(PaymentCheckResponse.class);

        // Same parameter set as checkRecent under PaymentFormParam keys, sent to the template
        // check endpoint instead.
        apiRequest.setEndpoint(ApiEndpoint.TEMPLATE_CHECK);
        apiRequest.addQueryParam(PaymentFormParam.UID.getValue(), request.uid);

        if (request.amountMoney != null) {
            apiRequest.addQueryParam(PaymentFormParam.AMOUNT.getValue(), request.amountMoney.getAmount().toString());
            apiRequest.addQueryParam(PaymentFormParam.CURRENCY.getValue(), request.amountMoney.getCurrencyCode());
        }
        if (request.confirmationStrategy != null) {
            apiRequest.addQueryParam("confirmationStrategy", request.confirmationStrategy.toString());
        }
        // The secure map is added last; null tolerance comes from addParams.
        addParams(request.secureParams, apiRequest, "secure.");
        return apiRequest.execute();
    }

    /**
     * Execute template payment
     *
     * @param request self explanatory
     */
    @Override
    public CommonExecuteResponse executeTemplate(RecentExecuteRequest request) throws Exception {
        final ApiRequest<CommonExecuteResponse, CommonRequest> apiRequest = new ApiRequest<>(CommonExecuteResponse.class);

        // Builds the same parameter set as executeRecentPayment; only the endpoint differs.
        apiRequest.addQueryParam(PaymentFormParam.UID.getValue(), request.getUid());
        if (request.getAmountMoney() != null) {
            apiRequest.addQueryParam(PaymentFormParam.AMOUNT.getValue(), request.getAmountMoney().getAmount().toString());
            apiRequest.addQueryParam(PaymentFormParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        }
        if (StringUtils.isNotBlank(request.getTransRef())) {
            apiRequest.addQueryParam(PaymentFormParam.TRANSREF.getValue(), request.getTransRef());
        }
        if (StringUtils.isNotBlank(request.getConfirmVal())) {
            apiRequest.addQueryParam(PaymentFormParam.CONFIRM_VALUE.getValue(), request.getConfirmVal());
        }

        apiRequest.setEndpoint(ApiEndpoint.TEMPLATE_EXEC);

        // Dynamic and secure maps are flattened after the endpoint is set; both may be null.
        addParams(request.getDynamicParameters(), apiRequest, ConfirmPaymentParam.DYNAMIC_PARAM_PREFIX.getValue());
        addParams(request.getSecureParams(), apiRequest, "secure.");

        return apiRequest.execute();
    }

    /**
     * Verify repayment
     *
     * @param request self explanatory
     */
    @Override
    public CommonCheckResponse checkRepayment(TransferCheckRequest request) throws Exception {
        final ApiRequest<CommonCheckResponse, CommonRequest> apiRequest = new ApiRequest<>(CommonCheckResponse.class);

        apiRequest.setEndpoint(ApiEndpoint.REPAYMENT_CHECK);
        // Amount, currency, source type and source id are always sent, so getAmountMoney and
        // getSourceType must be non-null; the source type goes as its numeric getValue in text,
        // e.g. 2 becomes "2".
        apiRequest.addQueryParam(TransferRequestParam.AMOUNT.getValue(), request.getAmountMoney().getAmount().toString());
        apiRequest.addQueryParam(TransferRequestParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        apiRequest.addQueryParam(TransferRequestParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getValue()));
        apiRequest.addQueryParam(TransferRequestParam.SOURCE_ID.getValue(), request.getSourceId());
        // Target type, target id and full name are each optional and sent only when non-null.
        if (request.getTargetType() != null) {
            apiRequest.addQueryParam(TransferRequestParam.TARGET_TYPE.getValue(), String.valueOf(request.getTargetType().getValue()));
        }
        if (request.getTargetId() != null) {
            apiRequest.addQueryParam(TransferRequestParam.TARGET_ID.getValue(), request.getTargetId());
        }
        if (request.getFullName() != null) {
            apiRequest.addQueryParam(TransferRequestParam.FULL_NAME.getValue(), request.getFullName());
        }

        final String paramPrefix = TransferRequestParam.PARAM_PREFIX.getValue();
        // Each entry of getParams is renamed with the TransferRequestParam prefix; entrySet is
        // called directly, so that map must be non-null, unlike the secure map below.
        for (final Map.Entry<String, String> param : request.getParams().entrySet()) {
            apiRequest.addQueryParam(paramPrefix + param.getKey(), param.getValue());
        }

        addParams(request.getSecureParams(), apiRequest, "secure.");

        // The confirmation strategy is added last and only when present, in its toString form.
        if (request.getConfirmationStrategy() != null) {
            apiRequest.addQueryParam("confirmationStrategy", request.getConfirmationStrategy().toString());
        }
        return apiRequest.execute();
    }

    /**
     * Execute repayment
     *
     * @param request self explanatory
     */
    @Override
    public CommonExecuteResponse executeRepayment(TransferExecuteRequest request) throws Exception {
        final ApiRequest<CommonExecuteResponse, CommonRequest> apiRequest = new ApiRequest<>(CommonExecuteResponse.class);

        apiRequest.setEndpoint(ApiEndpoint.REPAYMENT_EXECUTE);
        // Amount, currency and source are required as in checkRepayment, but the keys come from
        // CardPaymentParam rather than TransferRequestParam.
        apiRequest.addQueryParam(CardPaymentParam.AMOUNT.getValue(), request.getAmountMoney().getAmount().toString());
        apiRequest.addQueryParam(CardPaymentParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        apiRequest.addQueryParam(CardPaymentParam.SOURCE_ID.getValue(), request.getSourceId());
        apiRequest.addQueryParam(CardPaymentParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getValue()));
        if (request.getTargetId() != null) {
            apiRequest.addQueryParam(CardPaymentParam.TARGET_ID.getValue(), request.getTargetId());
        }
        if (request.getTargetType() != null) {
            apiRequest.addQueryParam(CardPaymentParam.TARGET_TYPE.getValue(), String.valueOf(request.getTargetType().getValue()));
        }
        // The transaction reference always goes through String.valueOf, and the flags are sent as
        // an int with no check.
        apiRequest.addQueryParam(CardPaymentParam.TRANS_REF.getValue(), String.valueOf(request.getTransRef()));
        apiRequest.addIntParam(CardPaymentParam.FLAGS.getValue(), request.getFlags());
        // Confirm value, full name and memo are each dropped only when null, so an empty string is
        // still sent.
        if (request.getConfirmVal() != null) {
            apiRequest.addQueryParam(CardPaymentParam.CONFIRM_VALUE.getValue(), request.getConfirmVal());
        }
        if (request.getFullName() != null) {
            apiRequest.addQueryParam(CardPaymentParam.FULL_NAME.getValue(), request.getFullName());
        }
        if (request.getMemo() != null) {
            apiRequest.addQueryParam(CardPaymentParam.MEMO.getValue(), request.getMemo());
        }

        final String paramPrefix = CardPaymentParam.PARAM_PREFIX.getValue();
        // Extra values take the CardPaymentParam prefix; the map must be non-null, while secure
        // values follow through null-tolerant addParams.
        for (final Map.Entry<String, String> param : request.getParams().entrySet()) {
            apiRequest.addQueryParam(paramPrefix + param.getKey(), param.getValue());
        }

        addParams(request.getSecureParams(), apiRequest, "secure.");

        return apiRequest.execute();
    }

    /**
     * Verify transfer
     *
     * @param request self explanatory
     */
    @Override
    public CommonCheckResponse checkTransfer(TransferCheckRequest request) throws Exception {
        final ApiRequest<CommonCheckResponse, CommonRequest> apiRequest = new ApiRequest<>(CommonCheckResponse.class);

        // Same parameters as checkRepayment, sent to the transfer check endpoint.
        apiRequest.setEndpoint(ApiEndpoint.TRANSFER_CHECK);
        apiRequest.addQueryParam(TransferRequestParam.AMOUNT.getValue(), request.getAmountMoney().getAmount().toString());
        apiRequest.addQueryParam(TransferRequestParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        apiRequest.addQueryParam(TransferRequestParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getValue()));
        apiRequest.addQueryParam(TransferRequestParam.SOURCE_ID.getValue(), request.getSourceId());
        if (request.getTargetType() != null) {
            apiRequest.addQueryParam(TransferRequestParam.TARGET_TYPE.getValue(), String.valueOf(request.getTargetType().getValue()));
        }
        if (request.getTargetId() != null) {
            apiRequest.addQueryParam(TransferRequestParam.TARGET_ID.getValue(), request.getTargetId());
        }
        if (request.getFullName() != null) {
            apiRequest.addQueryParam(TransferRequestParam.FULL_NAME.getValue(), request.getFullName());
        }

        final String paramPrefix = TransferRequestParam.PARAM_PREFIX.getValue();
        // Extra entries take the TransferRequestParam prefix; the map must be non-null.
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            apiRequest.addQueryParam(paramPrefix + param.getKey(), param.getValue());
        }

        addParams(request.getSecureParams(), apiRequest, "secure.");

        if (request.getConfirmationStrategy() != null) {
            apiRequest.addQueryParam("confirmationStrategy", request.getConfirmationStrategy().toString());
        }

        return apiRequest.execute();
    }

    /**
     * Execute transfer
     *
     * @param request self explanatory
     */
    @Override
    public CommonExecuteResponse executeTransfer(TransferExecuteRequest request) throws Exception {
        final ApiRequest<CommonExecuteResponse, CommonRequest> apiRequest = new ApiRequest<>(CommonExecuteResponse.class);

        apiRequest.setEndpoint(ApiEndpoint.TRANSFER_EXECUTE);
        // Same parameters as executeRepayment plus the operation subtype below, sent to the
        // transfer execute endpoint.
        apiRequest.addQueryParam(CardPaymentParam.AMOUNT.getValue(), request.getAmountMoney().getAmount().toString());
        apiRequest.addQueryParam(CardPaymentParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        apiRequest.addQueryParam(CardPaymentParam.SOURCE_ID.getValue(), request.getSourceId());
        apiRequest.addQueryParam(CardPaymentParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getValue()));
        if (request.getTargetId() != null) {
            apiRequest.addQueryParam(CardPaymentParam.TARGET_ID.getValue(), request.getTargetId());
        }
        if (request.getTargetType() != null) {
            apiRequest.addQueryParam(CardPaymentParam.TARGET_TYPE.getValue(), String.valueOf(request.getTargetType().getValue()));
        }
        apiRequest.addQueryParam(CardPaymentParam.TRANS_REF.getValue(), String.valueOf(request.getTransRef()));
        apiRequest.addIntParam(CardPaymentParam.FLAGS.getValue(), request.getFlags());
        if (request.getConfirmVal() != null) {
            apiRequest.addQueryParam(CardPaymentParam.CONFIRM_VALUE.getValue(), request.getConfirmVal());
        }
        if (request.getFullName() != null) {
            apiRequest.addQueryParam(CardPaymentParam.FULL_NAME.getValue(), request.getFullName());
        }
        if (request.getMemo() != null) {
            apiRequest.addQueryParam(CardPaymentParam.MEMO.getValue(), request.getMemo());
        }
        // The subtype goes as an int from toInt, so getOperationSubtype must be non-null;
        // executeRepayment sends no subtype.
        apiRequest.addIntParam(CardPaymentParam.OPERATION_SUBTYPE.getValue(), request.getOperationSubtype().toInt());
        final String paramPrefix = CardPaymentParam.PARAM_PREFIX.getValue();
        // Extra values take the CardPaymentParam prefix; the map must be non-null.
        for (final Map.Entry<String, String> param : request.getParams().entrySet()) {
            apiRequest.addQueryParam(paramPrefix + param.getKey(), param.getValue());
        }

        addParams(request.getSecureParams(), apiRequest, "secure.");

        return apiRequest.execute();
    }

    /**
     * Complete transfer
     *
     * @param request self explanatory
     */
    @Override
    public OperationCompleteResponse completeTransfer(OperationCompleteRequest request) throws Exception {
        final ApiRequest<OperationCompleteResponse, CommonRequest> apiRequest = new ApiRequest<>(OperationCompleteResponse.class);

        apiRequest.setEndpoint(ApiEndpoint.TRANSFER_COMPLETE);
        // The transaction reference is always sent through String.valueOf; confirm value, md and
        // paRes are each dropped when blank, so a call may carry only the reference.
        apiRequest.addQueryParam(CardPaymentParam.TRANS_REF.getValue(), String.valueOf(request.transRef));
        if (StringUtils.isNotBlank(request.confirmVal)) {
            apiRequest.addQueryParam(CardPaymentParam.CONFIRM_VALUE.getValue(), request.confirmVal);
        }
        if (StringUtils.isNotBlank(request.md)) {
            apiRequest.addQueryParam(CardPaymentParam.MD.getValue(), request.md);
        }
        if (StringUtils.isNotBlank(request.paRes)) {
            apiRequest.addQueryParam(CardPaymentParam.PARES.getValue(), request.paRes);
        }

        return apiRequest.execute();
    }

    /**
     * Complete repayment
     *
     * @param request self explanatory
     */
    @Override
    public OperationCompleteResponse completeRepayment(OperationCompleteRequest request) throws Exception {
        final ApiRequest<OperationCompleteResponse, CommonRequest> apiRequest = new ApiRequest<>(OperationCompleteResponse.class);

        apiRequest.setEndpoint(ApiEndpoint.REPAYMENT_COMPLETE);
        // Same four values as completeTransfer, but the keys come from ConfirmPaymentParam rather
        // than CardPaymentParam.
        apiRequest.addQueryParam(ConfirmPaymentParam.TRANS_REF.getValue(), String.valueOf(request.transRef));
        if (StringUtils.isNotBlank(request.confirmVal)) {
            apiRequest.addQueryParam(ConfirmPaymentParam.CONFIRM_VALUE.getValue(), request.confirmVal);
        }
        if (StringUtils.isNotBlank(request.md)) {
            apiRequest.addQueryParam(ConfirmPaymentParam.MD.getValue(), request.md);
        }
        if (StringUtils.isNotBlank(request.paRes)) {
            apiRequest.addQueryParam(ConfirmPaymentParam.PARES.getValue(), request.paRes);
        }
        return apiRequest.execute();
    }

    /**
     * Complete recent operation
     *
     * @param request self explanatory
     */
    @Override
    public OperationCompleteResponse completeRecent(OperationCompleteRequest request) throws Exception {
        final ApiRequest<OperationCompleteResponse, CommonRequest> apiRequest = new ApiRequest<>(OperationCompleteResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.RECENT_COMPLETE);
        // Same shape and CardPaymentParam keys as completeTransfer; only the endpoint differs.
        apiRequest.addQueryParam(CardPaymentParam.TRANS_REF.getValue(), String.valueOf(request.transRef));
        if (StringUtils.isNotBlank(request.confirmVal)) {
            apiRequest.addQueryParam(CardPaymentParam.CONFIRM_VALUE.getValue(), request.confirmVal);
        }
        if (StringUtils.isNotBlank(request.md)) {
            apiRequest.addQueryParam(CardPaymentParam.MD.getValue(), request.md);
        }
        if (StringUtils.isNotBlank(request.paRes)) {
            apiRequest.addQueryParam(CardPaymentParam.PARES.getValue(), request.paRes);
        }
        return apiRequest.execute();
    }

    /**
     * Complete template operation
     *
     * @param request self explanatory
     */
    @Override
    public OperationCompleteResponse completeTemplate(OperationCompleteRequest request) throws Exception {
        final ApiRequest<OperationCompleteResponse, CommonRequest> apiRequest = new ApiRequest<>(OperationCompleteResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.TEMPLATE_COMPLETE);
        // Same parameters as completeRecent, sent to the template complete endpoint.
        apiRequest.addQueryParam(CardPaymentParam.TRANS_REF.getValue(), String.valueOf(request.transRef));
        if (StringUtils.isNotBlank(request.confirmVal)) {
            apiRequest.addQueryParam(CardPaymentParam.CONFIRM_VALUE.getValue(), request.confirmVal);
        }
        if (StringUtils.isNotBlank(request.md)) {
            apiRequest.addQueryParam(CardPaymentParam.MD.getValue(), request.md);
        }
        if (StringUtils.isNotBlank(request.paRes)) {
            apiRequest.addQueryParam(CardPaymentParam.PARES.getValue(), request.paRes);
        }

        return apiRequest.execute();
    }

    /**
     * List of available payment categories for authenticated user with profile regions
     */
    @Override
    public PaymentCategoriesResponse getPaymentCategories() throws Exception {
        final ApiRequest<PaymentCategoriesResponse, CommonRequest> apiRequest = new ApiRequest<>(PaymentCategoriesResponse.class);
        // The profile-regions key is always sent, with an empty value, so the request carries the
        // key itself.
        apiRequest.addQueryParam(RegionFilterParam.PROFILE_REGIONS.getValue(), "");
        apiRequest.setEndpoint(ApiEndpoint.GET_PAYMENT_CATEGORIES);
        return apiRequest.execute();
    }

    /**
     * List of available payment providers by settings parameters
     *
     * @param categoryId      - payment category id
     * @param nameContains    - part of the provider name
     * @param showAllRegions  - show all regions
     * @param showUserRegions - show companies in user region
     */
    @Override
    public PaymentProvidersResponse getPaymentProviders(final String categoryId,
                                                        final String nameContains,
                                                        final boolean showAllRegions,
                                                        final boolean showUserRegions)
            throws Exception {

        final ApiRequest<PaymentProvidersResponse, CommonRequest> apiRequest = new ApiRequest<>(PaymentProvidersResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.GET_PAYMENT_PROVIDERS);

        // All three scenarios, STATIC, DYNAMIC and CUSTOM, are always requested as their getValue
        // strings.
        List<String> types = Arrays.asList(
                PaymentProvider.Scenario.STATIC.getValue(),
                PaymentProvider.Scenario.DYNAMIC.getValue(),
                PaymentProvider.Scenario.CUSTOM.getValue());

        apiRequest.setQueryParams(RegionFilterParam.SCENARIO.getValue(), types);

        // Category and name filter are each dropped only when null; an empty name is still sent.
        if (categoryId != null) {
            apiRequest.addQueryParam(RegionSearchParam.CATEGORY_ID.getValue(), categoryId);
        }
        if (nameContains != null) {
            apiRequest.addQueryParam(RegionSearchParam.NAME_CONTAINS.getValue(), nameContains);
        }
        // The two region flags are independent: both true adds both keys with empty values, and
        // both false adds neither.
        if (showUserRegions) {
            apiRequest.addQueryParam(RegionFilterParam.PROFILE_REGIONS.getValue(), "");
        }
        if (showAllRegions) {
            apiRequest.addQueryParam(RegionSearchParam.ALL_REGIONS.getValue(), "");
        }

        return apiRequest.execute();
    }

    /**
     * Verify payment
     *
     * @param request - request object with incoming parameters
     */
    @Override
    public PaymentCheckResponse checkPayment(PaymentCheckRequest request) throws Exception {
        final ApiRequest<PaymentCheckResponse, CommonRequest> apiRequest = new ApiRequest<>(PaymentCheckResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.PAYMENT_CHECK);

        // Amount, currency, provider id and source are always sent, so getAmountMoney and
        // getSourceType must be non-null.
        apiRequest.addQueryParam(PaymentParam.AMOUNT.getValue(), request.getAmountMoney().getAmount().toString());
        apiRequest.addQueryParam(PaymentParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        apiRequest.addQueryParam(PaymentParam.PID.getValue(), request.getPid());
        apiRequest.addQueryParam(PaymentParam.SOURCE_ID.getValue(), request.getSourceId());
        apiRequest.addQueryParam(PaymentParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getValue()));

        final String paramPrefix = PaymentParam.PARAM_PREFIX.getValue();
        // Extra values take the PaymentParam prefix; the map must be non-null. Unlike transfer
        // checks, no secure map is added here.
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            apiRequest.addQueryParam(paramPrefix + param.getKey(), param.getValue());
        }
        if (request.getConfirmationStrategy() != null) {
            apiRequest.addQueryParam("confirmationStrategy", request.getConfirmationStrategy().toString());
        }

        return apiRequest.execute();
    }

    /**
     * Execute payment
     *
     * @param request - request object with incoming parameters
     */
    @Override
    public CommonExecuteResponse executePayment(PaymentExecuteRequest request) throws Exception {
        final ApiRequest<CommonExecuteResponse, CommonRequest> apiRequest = new ApiRequest<>(CommonExecuteResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.PAYMENT_EXECUTE);

        apiRequest.addQueryParam(ConfirmPaymentParam.AMOUNT.getValue(), request.getAmountMoney().getAmount().toString());
        apiRequest.addQueryParam(ConfirmPaymentParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        apiRequest.addQueryParam(ConfirmPaymentParam.PID.getValue(), request.getPid());
        apiRequest.addQueryParam(ConfirmPaymentParam.SOURCE_ID.getValue(), request.getSourceId());
        apiRequest.addQueryParam(ConfirmPaymentParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getValue()));
        // The transaction reference goes through String.valueOf and the flags are fixed to 0, so
        // callers cannot set them through this method.
        apiRequest.addQueryParam(ConfirmPaymentParam.TRANS_REF.getValue(), String.valueOf(request.getTransRef()));
        apiRequest.addIntParam(ConfirmPaymentParam.FLAGS.getValue(), 0);

        // A non-blank confirm value is sent twice, under the confirm-value key and the
        // one-time-password reference key; a blank one sends neither.
        if (StringUtils.isNotBlank(request.getConfirmVal())) {
            apiRequest.addQueryParam(ConfirmPaymentParam.CONFIRM_VALUE.getValue(), request.getConfirmVal());
            apiRequest.addQueryParam(ConfirmPaymentParam.ONE_TIME_PASSWORD_REFERENCE.getValue(), request.getConfirmVal());
        }

        // Plain and dynamic values take their two ConfirmPaymentParam prefixes; both maps may be
        // null.
        addParams(request.getParams(), apiRequest, ConfirmPaymentParam.PARAM_PREFIX.getValue());
        addParams(request.getDynamicParameters(), apiRequest, ConfirmPaymentParam.DYNAMIC_PARAM_PREFIX.getValue());

        return apiRequest.execute();
    }

    /**
     * List of subsidiaries
     */
    @Override
    public SubsidiariesResponse getSubsidiaries() throws Exception {
        final ApiRequest<SubsidiariesResponse, CommonRequest> apiRequest = new ApiRequest<>(SubsidiariesResponse.class);
        // No parameters; subsidiaries come from the endpoint alone.
        apiRequest.setEndpoint(ApiEndpoint.GET_SUBSIDIARIES);
        return apiRequest.execute();
    }

    /**
     * Request one-time password for a transaction
     *
     * @param transRef - transaction reference
     */
    @Override
    public MainResponse requestOtp(final String transRef) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> apiRequest = new ApiRequest<>(MainResponse.class);
        // Uses the same REQUEST_OTP endpoint as requestCardOtp; only the key differs, a
        // transaction reference here and a card id there.
        apiRequest.addQueryParam(TransRefParam.TRANS_REF.getValue(), transRef);
        apiRequest.setEndpoint(ApiEndpoint.REQUEST_OTP);
        return apiRequest.execute();
    }

    /**
     * Request one-time password for a card
     *
     * @param cardScid - card id
     */
    @Override
    public MainResponse requestCardOtp(final String cardScid) throws Exception {
        final ApiRequest<MainResponse, CommonRequest> apiRequest = new ApiRequest<>(MainResponse.class);
        // Shares the OTP endpoint with requestOtp but sends the card id under the CARDID key.
        apiRequest.addQueryParam(TransRefParam.CARDID.getValue(), cardScid);
        apiRequest.setEndpoint(ApiEndpoint.REQUEST_OTP);
        return apiRequest.execute();
    }

    /**
     * Makes next payment step.
     */
    @Override
    public PaymentStepResponse executeDynamicPaymentStep(DynamicPaymentStepRequest request) throws Exception {
        final ApiRequest<PaymentStepResponse, CommonRequest> apiRequest = new ApiRequest<>(PaymentStepResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.PAYMENT_STEP);
        // Unlike the other methods, which add query parameters, this passes the whole request
        // object to setRequestBody and adds nothing else.
        apiRequest.setRequestBody(request);
        return apiRequest.execute();
    }

    /**
     * Send operation details by e-mail
     *
     * @param emailAddr    recipient address
     * @param operationUid operation uid
     * @param fee          fee, optional
     */
    @Override
    public MainResponse sendReceipt(
            final String emailAddr, final String operationUid, final String fee)
            throws Exception {
        final ApiRequest<MainResponse, CommonRequest> emailInfoRequest = new ApiRequest<>(MainResponse.class);
        emailInfoRequest.setEndpoint(ApiEndpoint.SEND_MAIL);
        // Recipient and operation uid are always sent; the fee is added only when non-null.
        emailInfoRequest.addQueryParam(TransferFieldParam.TO.getValue(), emailAddr);
        emailInfoRequest.addQueryParam(TransferFieldParam.UID.getValue(), operationUid);

        if (fee != null) {
            emailInfoRequest.addQueryParam(TransferFieldParam.FEE.getValue(), fee);
        }

        return emailInfoRequest.execute();
    }

    /**
     * Check the status of operation
     *
     * @param operationId operation id
     */
    @Override
    public CheckStatusResponse getCheckStatus(final String operationId) throws Exception {
        final ApiRequest<CheckStatusResponse, CommonRequest> checkStatusRequest =
                new ApiRequest<>(CheckStatusResponse.class);
        checkStatusRequest.setEndpoint(ApiEndpoint.CHECK_STATUS);
        // The id is sent under OperationRefParam, while cancelOperation uses OperationIdParam for
        // the same kind of argument.
        checkStatusRequest.addQueryParam(OperationRefParam.ID.getValue(), operationId);
        return checkStatusRequest.execute();
    }

    /**
     * Cancel operation with provided id
     *
     * @param operationId operation id
     */
    @Override
    public CancelOperationResponse cancelOperation(final String operationId) throws Exception {
        final ApiRequest<CancelOperationResponse, CommonRequest> cancelOperationRequest =
                new ApiRequest<>(CancelOperationResponse.class);
        cancelOperationRequest.setEndpoint(ApiEndpoint.CANCEL_OPERATION);
        // Cancels by id under the OperationIdParam key, with no other values.
        cancelOperationRequest.addQueryParam(OperationIdParam.ID.getValue(), operationId);
        return cancelOperationRequest.execute();
    }

    /**
     * Load dictionary content
     *
     * @param request with named params
     */
    @Override
    public DictionaryContentResponse getDictionaryContent(DictionaryContentRequest request) throws Exception {
        final ApiRequest<DictionaryContentResponse, CommonRequest> dictionaryContentRequest =
                new ApiRequest<>(DictionaryContentResponse.class);
        dictionaryContentRequest.setEndpoint(ApiEndpoint.DICTIONARY_CONTENT);
        // The dictionary code goes through toString, so it must be non-null; filter attributes are
        // handed as a list to setQueryParams and the filter value is sent unchanged.
        dictionaryContentRequest.addQueryParam(DictionaryFilterParam.DICTIONARY_CODE.getValue(), request.dictionaryCode.toString());
        dictionaryContentRequest.setQueryParams(DictionaryFilterParam.FILTER_ATTR.getValue(), request.filterAttr);
        dictionaryContentRequest.addQueryParam(DictionaryFilterParam.FILTER_VALUE.getValue(), request.filterValue);
        // Limit and offset are always sent as ints, so paging is set entirely by the caller, e.g.
        // limit 20 and offset 40.
        dictionaryContentRequest.addIntParam(DictionaryFilterParam.LIMIT.getValue(), request.limit);
        dictionaryContentRequest.addIntParam(DictionaryFilterParam.OFFSET.getValue(), request.offset);

        return dictionaryContentRequest.execute();
    }

    /**
     * Load available confirmation strategies, only non-null request values are sent
     *
     * @param request request object for method
     */
    @Override
    public GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) throws Exception {
        final ApiRequest<GetConfirmationStrategiesResponse, CommonRequest> apiRequest = new ApiRequest<>(GetConfirmationStrategiesResponse.class);
        apiRequest.setEndpoint(ApiEndpoint.GET_CONFIRMATION_STRATEGIES);

        // Every field is optional and dropped when null; action type, source type and target type
        // are sent as their numeric values in text, e.g. 3 becomes "3".
        if (request.actionType != null) {
            apiRequest.addQueryParam("actionType", String.valueOf(request.actionType.toInt()));
        }
        // Amount and currency are added together from amountMoney or not at all.
        if (request.amountMoney != null) {
            apiRequest.addQueryParam("amount", request.amountMoney.getAmount().toString());
            apiRequest.addQueryParam("currency", request.amountMoney.getCurrencyCode());
        }
        if (request.paymentProvider != null) {
            apiRequest.addQueryParam("pid", request.paymentProvider);
        }
        // The operation subtype alone goes through addIntParam; the provider and operation uid are
        // plain strings under literal keys.
        if (request.operationSubtype != null) {
            apiRequest.addIntParam("operationSubtype", request.operationSubtype.toInt());
        }
        if (request.sourceType != null) {
            apiRequest.addQueryParam("sourceType", String.valueOf(request.sourceType.getValue()));
        }
        if (request.targetType != null) {
            apiRequest.addQueryParam("targetType", String.valueOf(request.targetType.getValue()));
        }
        if (request.operationUID != null) {
            apiRequest.addQueryParam("operationUID", request.operationUID);
        }
        return apiRequest.execute();
    }
}
