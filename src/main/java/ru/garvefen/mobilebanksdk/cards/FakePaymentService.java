/*
 * Simulates a payment catalogue and payment execution in memory. The constructor fills the
 * categories and providers lists once from fixed JSON, giving each parsed category its own renamed
 * and renumbered set of sample providers. The listing methods filter those lists by the region
 * selection kept in the FakeWebServiceStorage singleton. executePayment checks the confirmation
 * against the stored default PIN and then recordPayment writes a payment operation into that
 * storage. getPaymentStep returns one of two canned form steps, chosen by the number of request
 * parameters. The two lists belong to this instance, while operation history is shared through the
 * storage singleton.
 */
package ru.garvefen.mobilebanksdk.cards;

import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentProvider;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class FakePaymentService {
    /**
     * Log tag for the parse failures reported from loadPredefinedData and getPaymentStep.
     */
    private static String TAG = "FakePaymentService";

    /**
     * Filled once by loadPredefinedData in the order of the category JSON. filterCategories may
     * return this very list, so callers share it.
     */
    private final List<PaymentCategory> categories = new ArrayList<>();
    /**
     * Holds one entry per sample provider per category. Each entry's pid is its index in this list
     * as a string, for example "0" for the first, and recordPayment looks providers up by that
     * pid.
     */
    private final List<PaymentProvider> providers = new ArrayList<>();

    /**
     * Both lists are empty until this runs. A parse failure leaves them partly or wholly empty
     * instead of failing construction.
     */
    public FakePaymentService() {
        loadPredefinedData();
    }

    /**
     * The region selection is read on each call, so the same instance can return different
     * categories after the selection changes.
     */
    public PaymentCategoriesResponse getPaymentCategories() {
        PaymentCategoriesResponse r = new PaymentCategoriesResponse();
        r.setCategories(filterCategories());
        StubResponses.applySuccess(r);
        return r;
    }

    /**
     * Passing both category and name as null gives a response whose providers list is null, not
     * empty.
     */
    public PaymentProvidersResponse getPaymentProviders(String category, String name) {
        PaymentProvidersResponse result = new PaymentProvidersResponse();
        result.setProviders(filterProviders(category, name));
        StubResponses.applySuccess(result);
        return result;
    }

    /**
     * Records the payment and returns the canned execute response only when the confirmation value
     * matches storage.defaultPinCode. Any mismatch, including a null confirmation, returns a
     * plain common response and records nothing.
     */
    public CommonExecuteResponse executePayment(PaymentExecuteRequest paymentRequest) {

        FakeWebServiceStorage storage = FakeWebServiceStorage.getInstance();
        // The comparison is made on the stored value, so a null confirmation in the request simply
        // fails the check.
        if(!storage.defaultPinCode.equals(paymentRequest.getConfirmVal())) {
            return StubResponses.createCommonResponse();
        }

        // Only reached after the PIN matched. The payment is stored before the canned response is
        // parsed, so it stays recorded even if that parse fails.
        recordPayment(paymentRequest.getAmountMoney(), paymentRequest.getPid(), paymentRequest.getSourceId(), paymentRequest.getSourceType());

        try {
            // The response content is always the fixed SampleJson.recentExecuteJson text, whatever
            // amount or provider the request carries.
            return JsonMapper.getMapper().readValue(SampleJson.recentExecuteJson, CommonExecuteResponse.class);
        } catch (IOException e) {
            // A parse failure falls back to the plain common response, the same one a wrong PIN
            // gives, although here the payment was already recorded.
            return StubResponses.createCommonResponse();
        }
    }

    /**
     * Providers of one category, or of any category whose name contains the given text (case
     * ignored), filtered by the regions selected in storage. A null category and name give null
     * rather than an empty list. A provider is kept when it shares at least one rid
     * with the selection, or when either the selection or its own rids are null or empty. For
     * example, with selection ["63"], a provider with rids ["62"] is dropped while one with rids
     * null is kept.
     */
    private List<PaymentProvider> filterProviders(String category, String name) {
        if(category==null && name==null) {
            return null;
        }

        // Read on each call from the storage singleton, so the filter follows the latest
        // selection.
        List<String> allowedRegionIds = FakeWebServiceStorage.getInstance().getRecipients();
        boolean canFilter = allowedRegionIds!=null && !allowedRegionIds.isEmpty();
        List<PaymentProvider> result = new ArrayList<>();
        for(PaymentProvider provider : providers) {
            // Category and name act together when both are given: a provider must have exactly
            // this cid and a name containing the text. The name test uses the provider's own name,
            // which already ends with its category name, so "taxes" matches every category's Taxes
            // entry, for example "Taxes Internet".
            if((category==null || category.equals(provider.getCid()))
                    && (name==null || provider.getName().toLowerCase().contains(name.toLowerCase()))) {
                // Providers with no rids of their own count as valid in every region, so
                // Provider3, GIBDD and Taxes from the sample data appear for any selection.
                if(canFilter && provider.getRids()!=null && !provider.getRids().isEmpty()) {
                    for (String filter : provider.getRids()) {
                        if (allowedRegionIds.contains(filter)) {
                            result.add(provider);
                            // Stopping at the first shared rid adds a provider only once, even
                            // when several of its rids are selected.
                            break;
                        }
                    }
                } else {
                    result.add(provider);
                }
            }
        }
        // The list is newly built, and its order follows the providers list: category order first,
        // then sample order within each category.
        return result;
    }

    /**
     * Applies the same region rule as filterProviders, without the category and name tests. With
     * selection ["63"] the sample data yields Internet (rids null), Communal payments (61 to 64)
     * and Phone (63), while Mobile phone, Security and TV are dropped.
     */
    private List<PaymentCategory> filterCategories() {
        List<String> allowedRegionIds = FakeWebServiceStorage.getInstance().getRecipients();
        if(allowedRegionIds==null || allowedRegionIds.isEmpty()) {
            // Returns the field itself, not a copy, so any caller that changes this list changes
            // the catalogue for later calls.
            return categories;
        } else {
            List<PaymentCategory> result = new ArrayList<>();
            for(PaymentCategory category : categories) {
                if(category.getRids()!=null && !category.getRids().isEmpty()) {
                    for (String filter : category.getRids()) {
                        if (allowedRegionIds.contains(filter)) {
                            result.add(category);
                            break;
                        }
                    }
                } else {
                    result.add(category);
                }
            }
            return result;
        }
    }

    /**
     * Builds a PaymentOperation for a confirmed payment, inserts it first in the storage templates
     * list and records an operation status with the same timestamp. It is package-private, so
     * other classes in this package can record a payment without the PIN check in executePayment.
     */
    void recordPayment(Money amountMoney, String pid, String sourceId,
                  AccountType sourceType) {
        PaymentOperation operation = new PaymentOperation();
        // A new formatter is created on each call. The pattern gives 14 digits (year, month, day,
        // hour, minute, second, no separators), and the operation and its status entry share that
        // value.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String formattedDate = dateFormatter.format(new Date());
        // fillOperation runs first, so the values set below take precedence over any it wrote to
        // the same fields.
        FakeWebServiceStorage.getInstance().fillOperation(operation, amountMoney, sourceId, sourceType, formattedDate, "payment");
        // These defaults stay when pid is null or matches no provider; a match replaces the
        // provider name, category name and image.
        operation.setCategoryName("Category");
        operation.setDescription("Description");
        operation.setPid(pid);
        operation.setProviderName("Provider");
        // The lookup uses the renumbered pids from loadPredefinedData. For example, pid "19" finds
        // "Provider2 Phone", then the Phone category (cid "82") supplies the category name and
        // image.
        if(pid!=null) {
            for(PaymentProvider provider : providers) {
                if(pid.equals(provider.getPid())) {

                    operation.setProviderName(provider.getName());

                    for(PaymentCategory category : categories) {
                        // A provider with a null cid keeps the default category name and gets no
                        // image.
                        if(provider.getCid()!=null && provider.getCid().equals(category.getCid())) {
                            operation.setCategoryName(category.getName());
                            operation.setImage(category.getImage());
                            break;
                        }
                    }
                    // Stops at the first provider with this pid. Pids from loadPredefinedData are
                    // distinct, so at most one can match.
                    break;
                }
            }
        }
        // The request's parameters are not carried over; the stored operation gets an empty params
        // list.
        operation.setParams(new ArrayList<>());
        // Index 0 keeps the newest payment first in templates.
        FakeWebServiceStorage.getInstance().templates.add(0, operation);
        // Read after fillOperation and the setters above, so lastOperationId takes whatever uid
        // the operation holds at this point.
        FakeWebServiceStorage.getInstance().lastOperationId = operation.getUid();
        // The status entry gets null for the two arguments after sourceType, plus the same
        // formattedDate and "payment" type as the operation.
        FakeWebServiceStorage.getInstance().addOperationStatus(amountMoney, sourceId, sourceType, null, null, formattedDate, "payment");
    }

    /**
     * Runs once from the constructor. It parses the category JSON into categories, then parses the
     * provider JSON again for each category, so every category gets separate provider objects
     * before they are renamed and renumbered.
     */
    private void loadPredefinedData() {
        {
            String json = "{ \"description\": null," +
                    "\"result\": 0," +
                    "\"categories\": [" +
                    "{\"additionalParameters\": null,\"cid\": \"66\",\"image\": null,\"imageBinary\": null,\"name\": \"Mobile phone\",\"rids\": [\"62\"],\"count\": 3}," +
                    "{\"additionalParameters\": null,\"cid\": \"141\",\"image\": \"21\",\"imageBinary\": null,\"name\": \"Internet\",\"rids\": null,\"count\": 0}," +
                    "{\"additionalParameters\": null,\"cid\": \"161\",\"image\": null,\"imageBinary\": null,\"name\": \"Communal payments\",\"rids\": [\"61\",\"62\",\"63\",\"64\"],\"count\": 1}," +
                    "{\"additionalParameters\": null,\"cid\": \"82\",\"image\": null,\"imageBinary\": null,\"name\": \"Phone\",\"rids\": [\"63\"],\"count\": 3}," +
                    "{\"additionalParameters\": null,\"cid\": \"102\",\"image\": null,\"imageBinary\": null,\"name\": \"Security\",\"rids\": [\"61\"],\"count\": 2}," +
                    "{\"additionalParameters\": null,\"cid\": \"103\",\"image\": null,\"imageBinary\": null,\"name\": \"TV\",\"rids\": [\"64\"],\"count\": 2}" +
                    "]," +
                    "\"success\": true}";

            try {
                PaymentCategoriesResponse cr = JsonMapper.getMapper().readValue(json, PaymentCategoriesResponse.class);
                List<PaymentCategory> list = cr.getCategories();
                // A missing categories array returns from the whole method, so no providers are
                // built either.
                if(list==null) {
                    return;
                }
                categories.addAll(list);
            } catch (IOException e) {
                // A parse failure is logged and leaves categories empty, so the loop below does
                // nothing and both lists stay empty.
                Log.e(TAG, "Неудалось распарсить фальшивый JSON", e);
            }
        }

        // With the six sample categories and six sample providers, this builds 36 providers with
        // pids "0" to "35".
        for(PaymentCategory category : categories) {

            // The phone mask and phone regexp entries share pid 140, and the last two entries have
            // no cid. The loop below overwrites pid and cid on each entry, so neither value from
            // this text survives.
            String providerJSON = "{ \"description\": null," +
                    " \"result\": 0," +
                    " \"providers\": [" +
                    " { \"additionalParameters\": null, \"cid\": \"82\", \"image\": null, \"imageBinary\": null, \"name\": \"Provider with phone mask\"," +
                    " \"params\": [{ \"additionalParameters\": null, \"description\": null, \"id\": \"1\", \"name\": \"Phone number\"," +
                    " \"type\": \"PHONE\", \"value\": null, \"max\": 0, \"min\": 0, \"pattern\": \"+7 (xxx) xxx-xx-xx\" } ]," +
                    " \"scenario\": \"static\", \"pid\": \"140\", \"rids\": [\"62\"] }," +
                    " { \"additionalParameters\": null, \"cid\": \"82\", \"image\": null, \"imageBinary\": null, \"name\": \"Provider2\", \"params\": [], \"scenario\": \"static\", \"pid\": \"141\", \"rids\": [\"63\"] }," +
                    " { \"additionalParameters\": null, \"cid\": \"82\", \"image\": null, \"imageBinary\": null, \"name\": \"Provider3\"," +
                    " \"params\": [{ \"additionalParameters\": null, \"description\": null, \"id\": \"SELECT_id1\", \"name\": \"Select any\", \"type\": \"SELECT\", \"value\": null, \"max\": 0, \"min\": 0," +
                    " \"selectionList\": [{ \"label\": \"Item 1\", \"value\": \"value 1\" }, { \"label\": \"Item 2\", \"value\": \"value 2\" }, { \"label\": \"Item 3\", \"value\": \"value 3\" }, { \"label\": \"Item 4\", \"value\": \"value 4\" }, { \"label\": \"Item 5\", \"value\": \"value 5\" } ] }," +
                    " { \"additionalParameters\": null, \"description\": null, \"id\": \"DATE_id1\", \"name\": \"Select date\", \"type\": \"DATE\", \"value\": null, \"max\": 0, \"min\": 0, \"pattern\": \"mm.yyyy\" }," +
                    " { \"additionalParameters\": null, \"description\": null, \"id\": \"MONTHYEAR_id1\", \"name\": \"Select MONTHYEAR\", \"type\": \"MONTHYEAR\", \"value\": null, \"max\": 0, \"min\": 0, \"pattern\": \"MM.yyyy\" }," +
                    " { \"additionalParameters\": null, \"description\": null, \"id\": \"MONTHYEAR_id2\", \"name\": \"Select MONTHYEAR with value\", \"type\": \"MONTHYEAR\", \"value\": \"10.2010\", \"max\": 0, \"min\": 0, \"pattern\": \"MM.yyyy\" } ]," +
                    " \"scenario\": \"static\", \"pid\": \"142\", \"rids\": null }," +
                    " { \"additionalParameters\": null, \"cid\": \"82\", \"image\": null, \"imageBinary\": null, \"name\": \"Provider with phone regexp\"," +
                    " \"params\": [{ \"additionalParameters\": null, \"description\": null, \"id\": \"1\", \"name\": \"Only latters with sample\", \"type\": \"STRING\", \"value\": null, \"max\": 0, \"min\": 0, \"regexp\": \"[a-zA-Z]+\", \"sample\": \"abc\" }," +
                    " { \"additionalParameters\": null, \"description\": null, \"id\": \"2\", \"name\": \"Only latters with sample\", \"type\": \"STRING\", \"value\": null, \"max\": 0, \"min\": 0, \"regexp\": \"[a-zA-Z]+\" } ]," +
                    " \"scenario\": \"static\", \"pid\": \"140\", \"rids\": [\"62\"] }," +
                    " { \"scenario\": \"custom\", \"customScenario\": \"gibdd\", \"pid\": \"145\", \"rids\": null, \"name\": \"GIBDD\" }," +
                    " { \"scenario\": \"custom\", \"customScenario\": \"tax\", \"pid\": \"165\", \"rids\": null, \"name\": \"Taxes\" }" +
                    " ]," +
                    " \"success\": true" +
                    " }";

            PaymentProvidersResponse resp = null;

            try {
                resp = JsonMapper.getMapper().readValue(providerJSON, PaymentProvidersResponse.class);
            } catch (IOException e) {
                Log.e(TAG, "Неудалось распарсить фальшивый JSON", e);
            }

            // A provider parse failure returns from the whole method, keeping the providers built
            // for earlier categories and skipping every later category.
            if(resp==null) {
                return;
            }

            List<PaymentProvider> sampleProviders = resp.getProviders();

            // every category gets its own copy of the sample providers, numbered by insertion order
            for(PaymentProvider provider : sampleProviders) {
                // The category name is appended, so "Provider2" under "Phone" becomes "Provider2
                // Phone", which is the name filterProviders searches.
                provider.setName(provider.getName()+" "+category.getName());
                provider.setCid(category.getCid());
                // Taking the size before add gives 0-based ids equal to each provider's index, so
                // they never repeat.
                provider.setPid(String.valueOf(providers.size()));
                providers.add(provider);
            }
        }
    }

    /**
     * Returns a canned dynamic form step instead of processing the request. Parameters with zero
     * or one entries give the dataCapture step with its input and output fields. Null parameters,
     * or two or more entries, give the finish step with a completion message.
     */
    public PaymentStepResponse getPaymentStep(DynamicPaymentStepRequest request) {

        // Input fields carry defaultValue and placeholder, while output fields carry value. The
        // OmoneyId output holds an object, not a string, as its value, and the step ends with an
        // extra ignoreMe array; the JSON mapping has to accept both for this branch to parse.
        String testPaymentStepNext =
                "{ \"result\": 0," +
                "\"nextStep\": {" +
                "\"type\": \"dataCapture\"," +
                "\"stereotype\": \"EmptyByDesign\"," +
                "\"fields\": [" +
                "{" +
                "\"id\": \"hiddenId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"hidden\"," +
                "\"stereotype\": \"HiddenStereotype\"," +
                "\"value\": \"HiddenValue\"" +
                "}," +
                "{" +
                "\"id\": \"phoneId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"string\"," +
                "\"stereotype\": \"phone\"," +
                "\"label\": \"Work telephone\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"required\": true," +
                "\"placeholder\": \"+791621212121\"," +
                "\"defaultValue\": \"+791621212121\"" +
                "}," +
                "{" +
                "\"id\": \"PasswordId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"string\"," +
                "\"stereotype\": \"newPassword\"," +
                "\"label\": \"New password\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"private\": true," +
                "\"required\": true," +
                "\"placeholder\": \"*****\"," +
                "\"defaultValue\": \"defaultValue\"" +
                "}," +
                "{" +
                "\"id\": \"CardNumberId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"string\"," +
                "\"stereotype\": \"cardNumber\"," +
                "\"label\": \"Card numbert\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"required\": true," +
                "\"placeholder\": \"1111 **** **** **** 11111\"," +
                "\"defaultValue\": \"1234 1234 1234 1234\"" +
                "}," +

                "{" +
                "\"id\": \"ExpiryDateId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"date\"," +
                "\"stereotype\": \"cardExpDate\"," +
                "\"label\": \"Expiry Date\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"required\": true," +
                "\"pattern\": \"MM.yyyy\"," +
                "\"defaultValue\": \"06.2020\"" +
                "}," +

                "{" +
                "\"id\": \"DateId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"date\"," +
                "\"label\": \"Just Date\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"required\": true," +
                "\"pattern\": \"dd.MM.yyyy\"," +
                "\"defaultValue\": \"01.06.2020\"" +
                "}," +

                "{" +
                "\"id\": \"selectId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"select\"," +
                "\"label\": \"Select Label\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"required\": true," +
                "\"defaultValue\": \"dickson\"," +
                "\"placeholder\": \"\"," +
                "\"selectionList\": [" +
                "{" +
                "\"label\": \"dicky\"," +
                "\"value\": \"dickson\"" +
                "},{" +
                "\"label\": \"nicky\"," +
                "\"value\": \"nickson\"" +
                "}" +
                "]" +
                "}," +

                "{" +
                "\"id\": \"storageId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"storage\"," +
                "\"label\": \"Storage Label\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"required\": true," +
                "\"defaultValue\": \"card:05948d63bba284a1\"," +
                "\"placeholder\": \"\"," +
                "\"storageOpts\": {" +
                "\"cardsAllowed\": true," +
                "\"availableCards\": \"ALL\"," +
                "\"accountsAllowed\": true," +
                "\"availableAccounts\": \"CHECKING\"" +
                "}" +
                "}," +
                "{" +
                "\"id\": \"moneyId\"," +
                "\"class\": \"input\"," +
                "\"type\": \"money\"," +
                "\"label\": \"Money Label\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"required\": true," +
                "\"defaultValue\": \"50\"," +
                "\"placeholder\": \"\"," +
                "\"moneyOpts\": {" +
                "\"currencyEditable\": true," +
                "\"defaultCurrency\": \"EUR\"," +
                "\"availableCurrencies\": \"EUR,RUB,USD\"" +
                "}" +
                "}," +



                "{" +
                "\"id\": \"OphoneId\"," +
                "\"class\": \"output\"," +
                "\"type\": \"string\"," +
                "\"stereotype\": \"phone\"," +
                "\"label\": \"Work telephone\"," +
                "\"value\": \"+791621212121\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"" +
                "}," +
                "{" +
                "\"id\": \"OPasswordId\"," +
                "\"class\": \"output\"," +
                "\"type\": \"string\"," +
                "\"stereotype\": \"newPassword\"," +
                "\"label\": \"New password\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"value\": \"defaultValue\"" +
                "}," +
                "{" +
                "\"id\": \"OCardNumberId\"," +
                "\"class\": \"output\"," +
                "\"type\": \"string\"," +
                "\"stereotype\": \"cardNumber\"," +
                "\"label\": \"Card numbert\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"value\": \"1111 2222 3333 4444\"" +
                "}," +

                "{" +
                "\"id\": \"OExpiryDateId\"," +
                "\"class\": \"output\"," +
                "\"type\": \"date\"," +
                "\"stereotype\": \"cardExpDate\"," +
                "\"label\": \"Expiry Date\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"pattern\": \"MM.yyyy\"," +
                "\"value\": \"06.2020\"" +
                "}," +
                "{" +
                "\"id\": \"ODateId\"," +
                "\"class\": \"output\"," +
                "\"type\": \"date\"," +
                "\"stereotype\": \"\"," +
                "\"label\": \"Expiry Date\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"pattern\": \"dd.MM.yyyy\"," +
                "\"value\": \"22.06.2020\"" +
                "}," +


                "{" +
                "\"defaultValue\": \"50\","+
                "\"id\": \"OmoneyId\"," +
                "\"class\": \"output\"," +
                "\"type\": \"money\"," +
                "\"stereotype\": \"\"," +
                "\"label\": \"Money Label\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"value\": {" +
                        "\"currencyEditable\": true," +
                        "\"defaultCurrency\": \"EUR\"," +
                        "\"availableCurrencies\": \"EUR,RUB,USD\"" +
                "}" +
                "}," +

                "{" +
                "\"id\": \"OBooleanId\"," +
                "\"class\": \"output\"," +
                "\"type\": \"boolean\"," +
                "\"stereotype\": \"\"," +
                "\"label\": \"Boolean label\"," +
                "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
                "\"value\": true" +
                "}" +



                "]," +
                "\"ignoreMe\": []" +
                "}" +
                "}";

        // A finish step with a single output field holding the completion text.
        String testPaymentStepFinish = "{ \"result\": 0," +
                "\"nextStep\":" +
                "{" +
                "\"type\": \"finish\"," +
                "\"fields\": [" +
                "{" +
                "\"id\": \"info2\"," +
                "\"class\": \"output\"," +
                "\"type\": \"string\"," +
                "\"stereotype\": \"CompletionInfo\"," +
                "\"label\": \"Payment result\"," +
                "\"value\": \"Your payment successfully completed\"" +
                "}" +
                "]     " +
                "}" +
                "}";


        // Parameters of size 1 give the dataCapture step and size 2 gives finish. A null
        // parameters field also gives finish, since the null check comes before size().
        String json = (request.parameters!=null && request.parameters.size()<=1)?testPaymentStepNext: testPaymentStepFinish;

        try {
            return JsonMapper.getMapper().readValue(json, PaymentStepResponse.class);
        } catch (IOException e) {
            Log.e(TAG, "Неудалось распарсить фальшивый JSON", e);
        }
        // Reached only after a logged parse failure, so callers must handle a null step.
        return null;
    }
}
