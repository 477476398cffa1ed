package ru.garvefen.mobilebanksdk.endpoint;

import java.util.Arrays;

import org.springframework.http.HttpMethod;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;

public enum ApiEndpoint implements Endpoint {
    /**
     * JOIN, ENROLLMENT_NEXT and LOGIN are the members of sessionEndpoints. When the check is
     * active, a session refresh runs before each of them, and SSL handshake failures on them are
     * rethrown to the caller instead of being handled and retried.
     */
    JOIN("userJoin/init", HttpMethod.POST),
    ENROLLMENT_NEXT("enrollment/nextStep", HttpMethod.POST),
    LOGIN("login", HttpMethod.POST),
    USER_CONFIRM("userJoin/confirm", HttpMethod.POST),
    /**
     * GET endpoints such as this one carry no body. sendRequest writes their parameters into the
     * URL and signs the query with a stamp, so "devices" with no parameters still gets the stamp
     * appended.
     */
    GET_DEVICES("devices", HttpMethod.GET),
    ATTACH_DEVICE("deviceAttach", HttpMethod.POST),
    DETACH_DEVICE("deviceDetach", HttpMethod.POST),
    CONFIRM_DEVICE("deviceConfirm", HttpMethod.POST),
    PASSWORD_RESET_CONFIRM("passReset/confirm", HttpMethod.POST),
    /**
     * LOGOUT is a GET, so it goes through the query-string branch of sendRequest rather than
     * posting a form.
     */
    LOGOUT("logout", HttpMethod.GET),
    REQUEST_PASSWORD_RESET("passReset/init", HttpMethod.POST),
    PASSWORD_RESET_SET("passReset/setPassword", HttpMethod.POST),
    INITIALIZE("userJoin/setPassword", HttpMethod.POST),
    CHANGE_DEVICE("deviceChange", HttpMethod.POST),

    CHECK_SESSION("sessionCheck", HttpMethod.GET),

    GET_ACCOUNTS("accounts", HttpMethod.GET),
    GET_ACCOUNT_DETAILS("account", HttpMethod.GET),
    GET_ACCOUNT_HISTORY("accountHistory", HttpMethod.GET),
    GET_NEWS("news", HttpMethod.GET),
    GET_OFFERS("offers", HttpMethod.GET),
    GET_RATES("rates", HttpMethod.GET),
    GET_COORD_POINTS("pointsByCoord", HttpMethod.GET),
    GET_TILE_POINTS("pointsByTile", HttpMethod.GET),
    GET_CARDS("cards", HttpMethod.GET),
    GET_CARD_DETAILS("card", HttpMethod.GET),
    GET_CARD_HISTORY("cardHistory", HttpMethod.GET),
    CHANGE_CARD("cardChange", HttpMethod.POST),
    GET_CARD_LIMITS("cardLimits", HttpMethod.GET),
    CARD_LIMITS_ADD("cardLimitsAdd", HttpMethod.POST),
    CARD_LIMITS_CHANGE("cardLimitsChange", HttpMethod.POST),
    GET_IMAGE("getImage", HttpMethod.GET),

    CHANGE_ACCOUNT("accountChange", HttpMethod.POST),
    CHANGE_ACCOUNT_ACTIVATION("account/activation/change", HttpMethod.POST),
    ACCOUNT_CREDIT_SCHEDULE("account/credit/schedule", HttpMethod.GET),

    TRANSFER_CHECK("transferCheck", HttpMethod.POST),
    TRANSFER_EXECUTE("transferExec", HttpMethod.POST),
    TRANSFER_COMPLETE("transfers/complete", HttpMethod.POST),
    REQUEST_OTP("getOTP", HttpMethod.GET),
    GET_CAPABILITIES("serverCapabilities", HttpMethod.GET),

    GET_PAYMENT_CATEGORIES("paymentCategories", HttpMethod.GET),
    GET_PAYMENT_PROVIDERS("paymentProviders", HttpMethod.GET),
    REPAYMENT_CHECK("repaymentCheck", HttpMethod.POST),
    REPAYMENT_EXECUTE("repaymentExec", HttpMethod.POST),
    REPAYMENT_COMPLETE("repayment/complete", HttpMethod.POST),
    PAYMENT_CHECK("paymentCheck", HttpMethod.POST),
    PAYMENT_EXECUTE("paymentExec", HttpMethod.POST),
    PAYMENT_COMPLETE("payment/complete", HttpMethod.POST),

    RECENT_OPERATIONS("recentOperations", HttpMethod.GET),
    RECENT_CHECK("recentOperations/check", HttpMethod.POST),
    RECENT_EXEC("recentOperations/exec", HttpMethod.POST),
    RECENT_DELETE("recentOperations/delete", HttpMethod.POST),
    RECENT_COMPLETE("recentOperations/complete", HttpMethod.POST),

    CHANGE_PASSWORD("passwordChange", HttpMethod.POST),
    PASSWORD_CHANGE_EXPIRED("password/change/expired", HttpMethod.POST),

    GET_TEMPLATES("templates", HttpMethod.GET),
    TEMPLATE_DELETE("templates/delete", HttpMethod.POST),
    TEMPLATE_SAVE("templates/save", HttpMethod.POST),
    TEMPLATE_CHANGE("templates/change", HttpMethod.POST),
    TEMPLATE_CHECK("templates/check", HttpMethod.POST),
    TEMPLATE_EXEC("templates/exec", HttpMethod.POST),
    TEMPLATE_COMPLETE("template/complete", HttpMethod.POST),
    GET_CONTACTS("contacts", HttpMethod.GET),

    GET_ABOUT("about", HttpMethod.GET),
    CARD_AUTH_RESTRICTIONS("cardAuthRestrictions", HttpMethod.GET),
    CARD_AUTH_RESTRICTION_CHANGE("cardAuthRestrictionChange", HttpMethod.POST),

    PUSH_NOTIFICATIONS_SUBSCRIBE("pushNotificationsSubscribe", HttpMethod.POST),
    GET_MESSAGES("messages", HttpMethod.GET),
    GET_SUBSIDIARIES("subsidiaries", HttpMethod.GET),

    POST_DEVICE_INFO("deviceInfo", HttpMethod.POST),
    GET_PROFILE("profile", HttpMethod.GET),

    SET_PROFILE_REGIONS("profile/regions/set", HttpMethod.POST),
    GET_ANNOUNCEMENT("bannerAnnouncements", HttpMethod.GET),
    CARDLESS_LIST("operations/cardless/list", HttpMethod.GET),
    CARDLESS_GENERATE("operations/cardless/generate", HttpMethod.POST),
    CARDLESS_DELETE("operations/cardless/delete", HttpMethod.POST),
    APPLICATIONS_CATEGORIES("applications/categories", HttpMethod.GET),
    APPLICATIONS_PROVIDERS("applications/providers", HttpMethod.GET),
    APPLICATIONS("application", HttpMethod.POST),
    APPLICATIONS_RECENT("applications/recent", HttpMethod.GET),
    PAYMENT_STEP("dynamic/payments/step", HttpMethod.POST),

    PAYMENTS_CUSTOM("payments/custom", HttpMethod.POST),
    PAYMENTS_CUSTOM_EXECUTE("payments/custom/execute", HttpMethod.POST),
    PAYMENTS_CUSTOM_COMPLETE("payments/custom/complete", HttpMethod.POST),
    CUSTOM("custom", HttpMethod.POST),
    CARDS_NON_FINANCIAL("cards/nonfinancial", HttpMethod.GET),

    SEND_MAIL("send/mail", HttpMethod.GET),


    CHECK_STATUS("operationActions/checkStatus", HttpMethod.GET),
    CANCEL_OPERATION("operationActions/cancel", HttpMethod.GET),

    DICTIONARY_CONTENT("dictionary/content", HttpMethod.GET),
    /**
     * The path is used verbatim, dot included, so the URL ends in /modules/1.0.
     */
    MODULES1_0("modules/1.0", HttpMethod.POST),
    GET_CONFIRMATION_STRATEGIES("getConfirmationStrategies", HttpMethod.GET),
    POLICY("policy", HttpMethod.GET),

    CARD_CHANGE_STATUS_REQUEST("card/change/status/request", HttpMethod.POST),
    CARD_CHANGE_STATUS_CONFIRM("card/change/status/confirm", HttpMethod.POST),
    CARD_CHANGE_STATUS_PERFORM("card/change/status/perform", HttpMethod.POST),

    CARD_LINK("card/link", HttpMethod.POST),
    ;

    /**
     * Both fields are set only by the constructor and never reassigned, so each constant keeps one
     * fixed path and verb.
     */
    private String path;
    private HttpMethod method;
    /**
     * Endpoints whose calls are preceded by a session refresh. The array is compared with equals,
     * so only these exact constants match and endpoints of any other Endpoint implementation never
     * do.
     */
    private static final Endpoint[] sessionEndpoints = {
            ApiEndpoint.LOGIN,
            ApiEndpoint.ENROLLMENT_NEXT,
            ApiEndpoint.JOIN,
    };

    private ApiEndpoint(String path, HttpMethod method) {
        this.path = path;
        this.method = method;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return method;
    }

    /**
     * All three conditions must hold: the unknown-certificate ban is on in ModuleSettings, the
     * build is not a test build, and the endpoint is in sessionEndpoints. For example, LOGIN in a
     * test build returns false, so no refresh happens, and an SSL handshake error on it is handled
     * by RequestExecutor like one on any other endpoint.
     */
    public static boolean isSessionCheckRequired(Endpoint endpoint) {
        return ModuleSettings.isForbidUnknownCert()
                && !BaseBankApplication.getInstance().isTestBuild()
                && Arrays.asList(sessionEndpoints).contains(endpoint);
    }

}
