// Stand-in for the bank's server, which these machines lack. Plain HTTP on 127.0.0.1 (or HTTPS
// with a certificate of its own, made by keytool, that the app's trust stores don't hold): it reads
// each request's parameters as BankRestClient sends them and answers with what the app's own fake
// backend (BankMockApi) gives for that call, as JSON, except where the bank's own state decides:
// a join with a phone it already knows (113), a login with an expired password (125), accounts it
// holds besides the fake's. The request stamp is ignored.
package ru.garvefen.bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.Currency;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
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
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.endpoint.ApiEndpoint;
import ru.garvefen.mobilebanksdk.endpoint.BankApi;
import ru.garvefen.mobilebanksdk.http.endpoint.BankMockApi;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

/**
 * Serves the app's bank calls on the loopback address. Each request's path is matched to an
 * ApiEndpoint. A JSON body goes to answerJson; any other request has its query and form body
 * merged into Params and dispatched by answer. The returned object is written back as JSON.
 * Answers come from one BankMockApi, except where the synchronized sets and list filled by
 * registerPhone, expirePassword and addAccount decide. Call start or startSecure first: they set
 * the server field that getPort and stop read.
 */
public class BankServer {
    public static final int DEFAULT_PORT = 8089;
    /** Set by main() for BankServerHost, the Robolectric-run test that gives the backend Android. */
    public static final String PORT_PROPERTY = "bank.server.port";

    private final BankApi api = new BankMockApi();
    private HttpServer server;
    /** Phones the bank already has a client for: a join with one of them answers 113. */
    private final Set<String> registeredPhones = Collections.synchronizedSet(new HashSet<String>());
    /** Passwords the bank holds as expired: a login with one of them answers 125. */
    private final Set<String> expiredPasswords = Collections.synchronizedSet(new HashSet<String>());
    /** Accounts the bank holds for the client besides the fake's: the accounts call lists them too. */
    private final List<Account> accounts = Collections.synchronizedList(new ArrayList<Account>());

    /**
     * Starts the server on the given port (0 picks a free one); the fake backend it answers from
     * needs Android's classes at work, so call it inside Robolectric.
     */
    public static BankServer start(int port) throws IOException {
        BankServer bankServer = new BankServer();
        bankServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        bankServer.server.createContext("/", bankServer.new Handler());
        bankServer.server.start();
        return bankServer;
    }

    /**
     * Like {@link #start}, over HTTPS with a self-signed certificate for 127.0.0.1 made for this
     * run.
     */
    public static BankServer startSecure(int port) throws Exception {
        File store = File.createTempFile("bankserver", ".p12");
        // createTempFile leaves an empty file, which keytool would refuse to use as a keystore, so
        // only the unique name is kept and keytool creates the store itself.
        store.delete();
        char[] password = "bankserver".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1, O=Stand-in bank", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(password)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        BankServer bankServer = new BankServer();
        bankServer.server = https;
        bankServer.server.createContext("/", bankServer.new Handler());
        bankServer.server.start();
        return bankServer;
    }

    /**
     * Serves on the port given as the first argument, 8089 by default, until the process ends. The
     * backend runs under Robolectric through JUnit and BankServerHost, so run it with the test class
     * path (see README).
     */
    public static void main(String[] args) throws Exception {
        System.setProperty(PORT_PROPERTY, args.length > 0 ? args[0] : String.valueOf(DEFAULT_PORT));
        Class.forName("org.junit.runner.JUnitCore").getMethod("main", String[].class)
                .invoke(null, (Object) new String[]{"ru.garvefen.bankserver.BankServerHost"});
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The bank has a client with this phone already. */
    public void registerPhone(String phone) {
        registeredPhones.add(phone);
    }

    /** The bank asks for a new password at the next login with this one. */
    public void expirePassword(String password) {
        expiredPasswords.add(password);
    }

    /** The bank holds this account for the client too. */
    public void addAccount(Account account) {
        accounts.add(account);
    }

    public void stop() {
        server.stop(0);
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] answer;
            int status = 200;
            String contentType = "application/json";
            try {
                answer = JsonMapper.getMapper().writeValueAsBytes(answer(exchange));
            } catch (Exception e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                answer = trace.toString().getBytes("UTF-8");
                // An unknown path, a JSON body on any endpoint but PAYMENT_STEP, or an endpoint
                // with no case throws FileNotFoundException and answers 404. Any other failure
                // answers 500, such as a non-numeric number parameter or an exception from the
                // fake. Either way the stack trace is sent as plain text.
                status = e instanceof FileNotFoundException ? 404 : 500;
                contentType = "text/plain";
            }
            exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
            exchange.sendResponseHeaders(status, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
    }

    private static MainResponse result(int code) {
        MainResponse response = StubResponses.createMainResponse();
        response.setResult(code);
        return response;
    }

    private Object answer(HttpExchange exchange) throws Exception {
        // The leading slash is cut, so a request for /x matches an endpoint whose getPath gives x.
        // If two endpoints shared a path, the later one in values() would win.
        String path = exchange.getRequestURI().getPath().substring(1);
        ApiEndpoint endpoint = null;
        for (ApiEndpoint candidate : ApiEndpoint.values()) {
            if (candidate.getPath().equals(path)) {
                endpoint = candidate;
            }
        }
        if (endpoint == null) {
            throw new FileNotFoundException("No such endpoint: " + path);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/json")) {
            // Only a Content-Type starting with application/json takes this branch; the query
            // string is not read for such requests.
            return answerJson(endpoint, body);
        }
        Params p = new Params();
        p.parse(exchange.getRequestURI().getRawQuery());
        // The query is parsed before the body, so a name sent in both keeps the query's value
        // first, and get returns that one.
        p.parse(new String(body, "UTF-8"));
        return answer(endpoint, p);
    }

    private Object answerJson(ApiEndpoint endpoint, byte[] body) throws Exception {
        switch (endpoint) {
            case PAYMENT_STEP:
                return api.executeDynamicPaymentStep(JsonMapper.getMapper().readValue(body, DynamicPaymentStepRequest.class));
            default:
                throw new FileNotFoundException("No JSON call at " + endpoint.getPath());
        }
    }

    private Object answer(ApiEndpoint endpoint, Params p) throws Exception {
        switch (endpoint) {
            case JOIN:
                return registeredPhones.contains(p.get("login")) ? result(113) : api.join(p.get("login"));
            case ENROLLMENT_NEXT:
                return api.enroll(p.prefixed("param."));
            case LOGIN:
                return expiredPasswords.contains(p.get("pwd")) ? result(125) : api.login(p.get("name"), p.get("pwd"), p.get("devid"));
            case USER_CONFIRM:
                return api.confirmUser(p.get("usrcode"), p.get("devid"), p.get("devkey"));
            case GET_DEVICES:
                return api.getDevices();
            case ATTACH_DEVICE:
                return api.attachDevice(p.get("devid"), p.get("devkey"));
            case DETACH_DEVICE:
                return api.detachDevice(p.get("devid"));
            case CONFIRM_DEVICE:
                return api.confirmDevice(p.get("devcode"), p.get("devid"), p.get("devname"));
            case PASSWORD_RESET_CONFIRM:
                return api.confirmPasswordReset(p.get("usrcode"), p.get("devid"), p.get("devkey"));
            case LOGOUT:
                return api.logout();
            case REQUEST_PASSWORD_RESET:
                return api.requestPasswordReset(p.get("login"));
            case PASSWORD_RESET_SET:
                return api.setResetPassword(p.get("newpwd"));
            case INITIALIZE:
                return api.setInitialPassword(p.get("newpwd"));
            case CHANGE_DEVICE:
                return api.renameDevice(p.get("devid"), p.get("devname"));
            case CHECK_SESSION:
                return api.checkSession();
            case GET_ACCOUNTS:
                AccountsResponse held = api.getAccounts();
                held.getAccounts().addAll(accounts);
                return held;
            case GET_NEWS:
                return api.getNews();
            case GET_OFFERS:
                return api.getOffers();
            case GET_RATES:
                return api.getRates();
            case GET_COORD_POINTS:
                Integer page = p.getInt("page");
                // A missing or empty page asks for page 0.
                return api.getPointsFiltered(p.get("cla"), p.get("clo"), page != null ? page : 0, p.get("search"));
            case GET_TILE_POINTS:
                return api.getPoints(p.get("tile"), p.get("search"));
            case GET_CARDS:
                return api.getCards();
            case GET_CARD_DETAILS:
                return api.getCardDetail(p.get("id"));
            case GET_CARD_HISTORY:
                return api.getHistory(new HistoryRequest(p.get("card"), p.getInt("page"), p.get("startDate"), p.get("endDate")),
                        p.get("transactionState"));
            case CHANGE_CARD:
                return api.changeCard(p.get("card"), p.get("secCode"), p.get("name"), p.getInt("active"),
                        p.getInt("securityFlags"), p.getInt("status"), p.getInt("statusActiveDuration"));
            case GET_CARD_LIMITS:
                return api.getCardLimits(p.get("card"));
            case CARD_LIMITS_CHANGE:
                return changeCardLimits(p);
            case TRANSFER_CHECK:
                return api.checkTransfer(transferCheck(p));
            case TRANSFER_EXECUTE:
                return api.executeTransfer(transferExecute(p));
            case TRANSFER_COMPLETE:
                return api.completeTransfer(complete(p));
            case REQUEST_OTP:
                return p.get("transRef") != null ? api.requestOtp(p.get("transRef")) : api.requestCardOtp(p.get("cardId"));
            case GET_CAPABILITIES:
                return api.getCapabilities();
            case GET_PAYMENT_CATEGORIES:
                return api.getPaymentCategories();
            case GET_PAYMENT_PROVIDERS:
                return api.getPaymentProviders(p.get("cid"), p.get("nameContains"), p.has("allRegions"), p.has("profileRegions"));
            case REPAYMENT_CHECK:
                return api.checkRepayment(transferCheck(p));
            case REPAYMENT_EXECUTE:
                return api.executeRepayment(transferExecute(p));
            case REPAYMENT_COMPLETE:
                return api.completeRepayment(complete(p));
            case PAYMENT_CHECK:
                return api.checkPayment(paymentCheck(p));
            case PAYMENT_EXECUTE:
                return api.executePayment(paymentExecute(p));
            case RECENT_OPERATIONS:
                return api.getRecentOperations(p.has("type") ? p.all("type") : null, p.getInt("page"));
            case RECENT_CHECK:
                return api.checkRecent(templatesCheck(p));
            case RECENT_EXEC:
                return api.executeRecentPayment(recentExecute(p));
            case RECENT_DELETE:
                return api.deleteRecentOperation(p.get("uid"));
            case RECENT_COMPLETE:
                return api.completeRecent(complete(p));
            case CHANGE_PASSWORD:
                return api.changePassword(p.get("oldpwd"), p.get("newpwd"));
            case PASSWORD_CHANGE_EXPIRED:
                return api.changeExpiredPassword(p.get("name"), p.get("newpwd"), p.get("devid"));
            case GET_TEMPLATES:
                return api.getTemplateList();
            case TEMPLATE_DELETE:
                return api.deleteTemplate(p.get("uid"));
            case TEMPLATE_SAVE:
                return api.saveTemplate(p.get("recentOpId"), p.get("name"), "1".equals(p.get("overwrite")));
            case TEMPLATE_CHANGE:
                return api.renameTemplate(p.get("uid"), p.get("name"));
            case TEMPLATE_CHECK:
                return api.checkTemplate(templatesCheck(p));
            case TEMPLATE_EXEC:
                return api.executeTemplate(recentExecute(p));
            case TEMPLATE_COMPLETE:
                return api.completeTemplate(complete(p));
            case GET_CONTACTS:
                return api.getContacts();
            case GET_ABOUT:
                return api.getAbout();
            case CARD_AUTH_RESTRICTIONS:
                return api.getCardRestrictions(p.get("card"));
            case CARD_AUTH_RESTRICTION_CHANGE:
                return api.changeCardRestrictions(new CardRestrictionChangeRequest(p.get("card"), p.get("opTypeUid"),
                        p.get("regionUid"), p.getInt("active")));
            case PUSH_NOTIFICATIONS_SUBSCRIBE:
                return api.subscribeToPushNotifications(p.get("notifToken"));
            case GET_MESSAGES:
                return api.getMessages(p.get("timestamp"));
            case GET_SUBSIDIARIES:
                return api.getSubsidiaries();
            case POST_DEVICE_INFO:
                return api.sendDeviceInfo(p.get("appversion"));
            case GET_PROFILE:
                return api.getProfile();
            case SET_PROFILE_REGIONS:
                return api.setProfileRegions(p.has("rid") ? p.all("rid") : null);
            case GET_ANNOUNCEMENT:
                return api.getAnnouncements();
            case CARDS_NON_FINANCIAL:
                return api.getNonFinancialCards();
            case SEND_MAIL:
                return api.sendReceipt(p.get("to"), p.get("uid"), p.get("fee"));
            case CHECK_STATUS:
                return api.getCheckStatus(p.get("opId"));
            case CANCEL_OPERATION:
                return api.cancelOperation(p.get("opId"));
            case DICTIONARY_CONTENT:
                return api.getDictionaryContent(dictionary(p));
            case GET_CONFIRMATION_STRATEGIES:
                return api.getConfirmationStrategies(confirmationStrategies(p));
            case CARD_CHANGE_STATUS_REQUEST:
                return api.requestCardStatusChange(p.get("cardId"), p.getInt("param.ext_status"));
            case CARD_CHANGE_STATUS_CONFIRM:
                return api.confirmCardStatusChange(p.get("cardId"), strategy(p), p.prefixed("param."));
            case CARD_CHANGE_STATUS_PERFORM:
                return api.performCardStatusChange(p.get("confirmVal"), p.get("cardId"), p.get("operationId"));
            case CARD_LINK:
                return api.getCardLink(p.get("transRef"));
            default:
                throw new FileNotFoundException("No call at " + endpoint.getPath());
        }
    }

    /**
     * The value change sends the new amount or count, the switch only the active flag; what is not
     * sent keeps the card's stored value.
     */
    private Object changeCardLimits(Params p) throws Exception {
        // When no stored limit has the sent uid, the fallback is disabled, of amount type, with
        // null amount and count, so unsent fields stay null.
        Limit stored = new Limit(Limit.LIMIT_DISABLED, Limit.TYPE_AMOUNT, null, null);
        for (Limit limit : api.getCardLimits(p.get("card")).getLimits()) {
            if (limit.getUid().equals(p.get("uid"))) {
                stored = limit;
            }
        }
        Limit limit = new Limit(Limit.LIMIT_DISABLED, stored.getType(),
                p.has("amount") ? new BigDecimal(p.get("amount")) : stored.getAmount(),
                p.has("opCount") ? p.getInt("opCount") : stored.getOpCount());
        limit.setUid(p.get("uid"));
        limit.setCurrency(p.has("currency") ? p.get("currency") : stored.getCurrency());
        limit.setActive(p.has("active") ? p.getInt("active") : stored.getActive());
        CardLimitsChangeRequest request = new CardLimitsChangeRequest();
        request.setCardScid(p.get("card"));
        request.setLimit(limit);
        request.setChangeActiveDuration(p.getInt("changeActiveDuration"));
        // Sending active at all picks the switch call, even if amount or opCount were sent too.
        return p.has("active") ? api.changeCardLimitActive(request) : api.changeCardLimits(request);
    }

    private TransferCheckRequest transferCheck(Params p) throws Exception {
        TransferCheckRequest request = new TransferCheckRequest();
        request.setAmountMoney(money(p));
        request.setSourceType(accountType(p.getInt("sourceType")));
        request.setSourceId(p.get("sourceId"));
        request.setTargetType(accountType(p.getInt("targetType")));
        request.setTargetId(p.get("targetId"));
        request.setFullName(p.get("fullName"));
        request.setParams(p.prefixed("param."));
        request.setSecureParams(p.prefixed("secure."));
        request.setConfirmationStrategy(strategy(p));
        return request;
    }

    private TransferExecuteRequest transferExecute(Params p) throws Exception {
        TransferExecuteRequest request = new TransferExecuteRequest();
        request.setAmountMoney(money(p));
        request.setSourceId(p.get("sourceId"));
        request.setSourceType(accountType(p.getInt("sourceType")));
        request.setTargetId(p.get("targetId"));
        request.setTargetType(accountType(p.getInt("targetType")));
        request.setTransRef(p.get("transRef"));
        request.setFlags(p.getInt("flags"));
        request.setConfirmVal(p.get("confirmVal"));
        request.setFullName(p.get("fullName"));
        request.setMemo(p.get("memo"));
        if (p.has("operationSubtype")) {
            request.setOperationSubtype(OperationSubtype.fromInt(p.getInt("operationSubtype")));
        }
        request.setParams(p.prefixed("param."));
        request.setSecureParams(p.prefixed("secure."));
        return request;
    }

    private PaymentCheckRequest paymentCheck(Params p) throws Exception {
        PaymentCheckRequest request = new PaymentCheckRequest();
        request.setAmountMoney(money(p));
        request.setPid(p.get("pid"));
        request.setSourceId(p.get("sourceId"));
        request.setSourceType(accountType(p.getInt("sourceType")));
        request.setParams(p.prefixed("param."));
        request.setConfirmationStrategy(strategy(p));
        return request;
    }

    private PaymentExecuteRequest paymentExecute(Params p) throws Exception {
        PaymentExecuteRequest request = new PaymentExecuteRequest();
        request.setAmountMoney(money(p));
        request.setPid(p.get("pid"));
        request.setSourceId(p.get("sourceId"));
        request.setSourceType(accountType(p.getInt("sourceType")));
        request.setTransRef(p.get("transRef"));
        request.setConfirmVal(p.get("confirmVal"));
        request.setParams(p.prefixed("param."));
        request.setDynamicParameters(p.prefixed("dynParam."));
        return request;
    }

    private TemplatesCheckRequest templatesCheck(Params p) throws Exception {
        return new TemplatesCheckRequest(p.get("uid"), money(p), strategy(p), p.prefixed("secure."));
    }

    private RecentExecuteRequest recentExecute(Params p) throws Exception {
        RecentExecuteRequest request = new RecentExecuteRequest();
        request.setUid(p.get("uid"));
        request.setAmountMoney(money(p));
        request.setTransRef(p.get("transRef"));
        request.setConfirmVal(p.get("confirmVal"));
        request.setDynamicParameters(p.prefixed("dynParam."));
        request.setSecureParams(p.prefixed("secure."));
        return request;
    }

    private OperationCompleteRequest complete(Params p) {
        OperationCompleteRequest request = new OperationCompleteRequest();
        request.transRef = p.get("transRef");
        request.confirmVal = p.get("confirmVal");
        request.md = p.get("MD");
        request.paRes = p.get("PaRes");
        return request;
    }

    private DictionaryContentRequest dictionary(Params p) {
        DictionaryContentRequest request = new DictionaryContentRequest();
        request.dictionaryCode = DictionaryContentRequest.Dictionary.fromString(p.get("dictionaryCode"));
        request.filterAttr = p.all("filterAttr");
        request.filterValue = p.get("filterValue");
        request.limit = p.getInt("limit");
        request.offset = p.getInt("offset");
        return request;
    }

    private GetConfirmationStrategiesRequest confirmationStrategies(Params p) throws Exception {
        GetConfirmationStrategiesRequest request = new GetConfirmationStrategiesRequest(
                p.has("actionType") ? GetConfirmationStrategiesRequest.ActionType.fromInt(p.getInt("actionType")) : null);
        request.amountMoney = money(p);
        request.paymentProvider = p.get("pid");
        if (p.has("operationSubtype")) {
            request.operationSubtype = OperationSubtype.fromInt(p.getInt("operationSubtype"));
        }
        request.sourceType = accountType(p.getInt("sourceType"));
        request.targetType = accountType(p.getInt("targetType"));
        request.operationUID = p.get("operationUID");
        return request;
    }

    private static ConfirmationRequest.ConfirmationStrategy strategy(Params p) {
        return p.has("confirmationStrategy")
                ? JsonMapper.getMapper().convertValue(p.get("confirmationStrategy"), ConfirmationRequest.ConfirmationStrategy.class)
                : null;
    }

    private static AccountType accountType(Integer value) {
        return value != null ? AccountType.fromValue(value) : null;
    }

    /**
     * The amount in the currency the backend's capabilities name by that code.
     */
    private Money money(Params p) throws Exception {
        if (!p.has("amount")) {
            return null;
        }
        Currency currency = null;
        for (Currency supported : api.getCapabilities().getSupportedCurrencies()) {
            if (supported.getSymCode().equals(p.get("currency"))) {
                currency = supported;
            }
        }
        if (currency == null) {
            // A code the capabilities don't list gets two decimals. For example, currency=XYZ
            // yields a Currency with symCode XYZ and decimal 2. A missing currency parameter ends
            // here too, with a null symCode.
            Map<String, Object> unlisted = new LinkedHashMap<>();
            unlisted.put("symCode", p.get("currency"));
            unlisted.put("decimal", 2);
            currency = JsonMapper.getMapper().convertValue(unlisted, Currency.class);
        }
        return new Money(p.get("amount"), currency);
    }

    /** All that the stream holds, as the request bodies come. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Query and form parameters in the order sent; a name sent bare has a null value.
     */
    private static class Params {
        private final Map<String, List<String>> values = new LinkedHashMap<>();

        void parse(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!name.equals("stamp")) {
                    if (!values.containsKey(name)) {
                        values.put(name, new ArrayList<String>());
                    }
                    values.get(name).add(value);
                }
            }
        }

        boolean has(String name) {
            return values.containsKey(name);
        }

        String get(String name) {
            // A name sent bare, such as "flag" with no "=", makes has true but get null. Only the
            // first of repeated values is returned.
            return has(name) ? values.get(name).get(0) : null;
        }

        List<String> all(String name) {
            return has(name) ? values.get(name) : Collections.<String>emptyList();
        }

        Integer getInt(String name) {
            String value = get(name);
            // Bare or empty values give null. Text that is not an integer throws
            // NumberFormatException, which the handler answers with 500.
            return value == null || value.isEmpty() ? null : Integer.valueOf(value);
        }

        Map<String, String> prefixed(String prefix) {
            Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : values.entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    // Keys lose the prefix, so param.ext_status becomes ext_status. Only the first
                    // value of a repeated name is kept, and a bare name maps to null.
                    map.put(entry.getKey().substring(prefix.length()), entry.getValue().get(0));
                }
            }
            return map;
        }
    }
}
