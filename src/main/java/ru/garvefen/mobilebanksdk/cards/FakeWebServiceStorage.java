/*
 * Keeps an in-memory set of sample banking data and reads and changes it in place of real network
 * responses. The data covers cards, accounts, per-account transaction histories, saved operations,
 * card limits and restrictions, devices and several reference lists. getInstance builds one shared
 * instance and runs init, which fills the lists mostly by parsing embedded JSON through JsonMapper
 * and partly by building objects in code. Getters return either the stored lists or copies, and
 * mutators such as updateCard, updateCardLimit or setRestrictionActive edit the stored objects, so
 * later calls see the change. New transfers and repayments are inserted at the front of templates
 * with a free numeric uid and add matching lines to the source and target histories; nameOperation
 * then marks the newest one as named through completedUids.
 */
package ru.garvefen.mobilebanksdk.cards;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.ApplicationTemplate;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.Announcement;
import ru.garvefen.mobilebanksdk.dto.common.BankDetails;
import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;
import ru.garvefen.mobilebanksdk.dto.common.BusinessType;
import ru.garvefen.mobilebanksdk.dto.common.Card;
import ru.garvefen.mobilebanksdk.dto.common.Card2;
import ru.garvefen.mobilebanksdk.dto.common.CardlessOperation;
import ru.garvefen.mobilebanksdk.dto.common.Device;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.dto.common.Message2;
import ru.garvefen.mobilebanksdk.dto.common.NewsItem;
import ru.garvefen.mobilebanksdk.dto.common.Offer;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.RepaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.Subsidiary;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.common.field.BoolDetailItem;
import ru.garvefen.mobilebanksdk.dto.common.field.LabelValueDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.LinkDetail;
import ru.garvefen.mobilebanksdk.dto.response.AccountCreditScheduleResponse;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.ApplicationCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.ApplicationProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardlessListResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.stub.model.ItemListHolder;
import ru.garvefen.mobilebanksdk.support.CryptoProvider;
import ru.garvefen.mobilebanksdk.support.CryptoProviderFactory;

/**
 * All state sits in plain ArrayLists with no locking, so every caller of the shared instance reads
 * and changes the same lists and objects directly.
 */
public class FakeWebServiceStorage {
    /**
     * Tag for the Log.e calls made when one of the embedded JSON strings fails to parse.
     */
    private static String LOG_TAG = "FakeWebServiceStorage";
    /**
     * Set once by getInstance on its first call and returned unchanged afterwards.
     */
    private static FakeWebServiceStorage instance;
    /**
     * Separate from pinCode: getPinCode and setPinCode work only on pinCode, and no method in this
     * class reads this field.
     */
    public final String defaultPinCode = "012345";

    /**
     * Helper services created in the constructor. enrollmentService answers enroll, paymentService
     * records repeated payments in updateOperation, and cardService's seed methods are the first
     * steps of init.
     */
    public final EnrollmentStubs enrollmentService;
    public final BlockedService blockedService;
    public final PasswordService passwordService;
    public final InfoService infoService;
    public final CardService cardService;
    public final FakePaymentService paymentService;
    public final FakeBankService bankService;
    public final AccountsStubService accountsService;
    public final MiscStubService miscService;

    /**
     * Filled by cardService.seedCards at the start of init. loadAccountOperations and
     * loadRestrictions each build one entry per card found here, so the list must be populated
     * before they run.
     */
    public final List<Card2> cards;
    public final List<Card> nonFinancialCards;
    /**
     * Each holder's label is a card id and its items are that card's limits; getCardLimits and
     * updateCardLimit find a card's holder by comparing this label.
     */
    public final List<ItemListHolder> cardLimits;
    /**
     * Saved operations kept newest first: seeded from JSON, then addTransfer and addRepayment
     * insert at index 0. Every lookup below matches on an operation's uid, and fillOperation uses
     * this list's size as the starting point for new uids.
     */
    final List<Operation> templates;

    /**
     * One history per card or account id, built in loadAccountOperations. Lookups take the first
     * entry whose id matches, and card entries are added before account entries, so a card id
     * equal to an account id would hide that account's history.
     */
    private final List<AccountOperationsEntry> operationsByAccount;
    /**
     * Uids treated as named: every seeded template uid plus each uid passed through nameOperation.
     * getNamedOperations returns templates in this list's order, and isUidTaken counts these uids
     * as used even after removeOperation deletes the template.
     */
    private final List<String> completedUids;
    /**
     * Reference lists filled once in loadRestrictions; getOpTypes and getRegions hand out these
     * very lists rather than copies.
     */
    private final List<CardRestrictionsResponse.OpType> opTypes;
    private final List<CardRestrictionsResponse.Region> regions;
    /**
     * One entry per card present when init ran; a card added to cards later has no entry, so
     * getRestrictions returns null for it.
     */
    private final List<CardRestrictionsEntry> restrictionsByCard;
    /**
     * Parsed devices with the running device inserted at index 0 by loadDevices; removeDevice
     * deletes entries from it.
     */
    private final List<Device> devices;
    /**
     * Accounts parsed in loadAccounts; each also receives a history in loadAccountOperations, so
     * the order of those two init steps matters.
     */
    private final List<Account> fakeAccounts;
    private final List<Announcement> messagesList;
    private final List<CardlessOperation> cardlessOperations;
    /**
     * Receives the fifty generated items built in loadSampleAppliedItems.
     */
    private final List<ApplicationTemplate> templatesExtra;
    private final List<Object> categories;
    private final List<Object> providers;
    private final List<Object> creditSchedule;
    /**
     * Uid of the newest operation created by addTransfer or addRepayment. nameOperation consumes
     * it and resets it to null, so a second naming call without a new operation does nothing.
     */
    String lastOperationId = null;
    /**
     * Current PIN returned by getPinCode; setPinCode replaces it unless handed null.
     */
    private String pinCode = "111111q";
    /**
     * Replaced as a whole by setRecipients. Both getRecipients and getRecipientsList return this
     * reference itself, so a caller can change the stored list in place.
     */
    private List<String> recipients = new ArrayList<>();

    /**
     * Only creates the services and empty containers; no data is loaded here. getInstance follows
     * this with init. An instance built directly stays empty unless code in the same package also
     * calls init, which is package-private.
     */
    public FakeWebServiceStorage() {
        enrollmentService = new EnrollmentStubs();
        blockedService = new BlockedService();
        passwordService = new PasswordService();
        infoService = new InfoService();
        cardService = new CardService();
        paymentService = new FakePaymentService();
        bankService = new FakeBankService();
        accountsService = new AccountsStubService();
        miscService = new MiscStubService();
        cards = new ArrayList<>();
        nonFinancialCards = new ArrayList<>();
        cardLimits = new ArrayList<>();
        templates = new ArrayList<>();
        operationsByAccount = new ArrayList<>();
        completedUids = new ArrayList<>();
        opTypes = new ArrayList<>();
        regions = new ArrayList<>();
        restrictionsByCard = new ArrayList<>();
        devices = new ArrayList<>();
        fakeAccounts = new ArrayList<>();
        messagesList = new ArrayList<>();
        cardlessOperations = new ArrayList<>();
        templatesExtra = new ArrayList<>();
        categories = new ArrayList<>();
        providers =  new ArrayList<>();
        creditSchedule = new ArrayList<>();
    }

    /**
     * The first call builds the store and runs init before returning it, so callers never see the
     * empty state; every later call returns that same object.
     */
    public static FakeWebServiceStorage getInstance() {
        if (instance == null) {
            instance = new FakeWebServiceStorage();
            instance.init();
        }
        return instance;
    }

    /**
     * Helper for the getters that parse on demand. The unchecked cast lets the caller's declared
     * variable type pick T, so a mismatch surfaces as a ClassCastException at the call site. An
     * IOException is printed and turned into null, which those getters pass on.
     */
    public static <T> T parseJson(String json, Class clazz) {
        try {
            return (T) JsonMapper.getMapper().readValue(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Steps run in a fixed order. Cards and limits are seeded first, and loadAccounts runs before
     * loadAccountOperations because that step walks both cards and fakeAccounts. loadRestrictions
     * also walks cards. loadTemplates must precede loadTemplateUids, which copies the template
     * uids. The loaders append rather than clear, so a second init would add their data again.
     */
    void init() {
        cardService.seedCards();
        cardService.seedCardLimits();
        loadNonFinancialCards();
        loadAccounts();
        loadAccountOperations();
        loadTemplates();
        loadTemplateUids();
        loadRestrictions();
        loadDevices();
        loadMessages();
        loadCardless();
        loadSampleAppliedItems();
        loadCategories();
        loadProviders();
        loadCreditSchedule();
    }

    /**
     * Returns the live list; same reference as getRecipientsList.
     */
    public List<String> getRecipients() {
        return recipients;
    }

    /**
     * Parses four non-financial cards. On a parse error the exception is logged, not thrown, and
     * nonFinancialCards stays empty.
     */
    private void loadNonFinancialCards() {
        try {
            CardsNonFinancialResponse cardsResponse = JsonMapper.getMapper()
            .readValue("{\"result\":0,\"cards\":[{\"id\":\"25a1c67b1ff70ca5\",\"number\":\"111122******4444\",\"type\":\"Priority Pass\",\"expDate\":\"2017-03-06\",\"dateDisplayFormat\":\"yyyy.MM.dd\",\"status\":1},{\"id\":\"25a1c67b1ff70ca6\",\"number\":\"111122******4445\",\"type\":\"Priority Pass\",\"expDate\":\"2017-03-06\",\"dateDisplayFormat\":\"yyyy.MM\",\"status\":1},{\"id\":\"25a1c67b1ff70ca7\",\"number\":\"111122******4446\",\"type\":\"IAPA\",\"expDate\":\"2017-03-06\",\"dateDisplayFormat\":\"yyyy\",\"status\":0},{\"id\":\"25a1c67b1ff70ca8\",\"number\":\"111122******4447\",\"type\":\"IAPA\",\"expDate\":\"2017-03-06\",\"dateDisplayFormat\":\"dd.MM.yyyy\",\"status\":0}]}\n", CardsNonFinancialResponse.class);
            // Parsed entries go into the nonFinancialCards list that getNonFinancialCards returns.
            nonFinancialCards.addAll(cardsResponse.cards);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }
    }

    /**
     * Gives every card and then every account its own history. buildSampleOperations runs once per
     * id, so no two entries share a list or transaction objects, and an entry added by
     * addOperationStatus lands in exactly one history.
     */
    private void loadAccountOperations() {
        for (Card2 acc : cards) {
            AccountOperationsEntry entry = new AccountOperationsEntry();
            entry.accountId = acc.getId();
            // A fresh list each time, so changing one card's history leaves every other card and
            // account untouched.
            entry.operations = buildSampleOperations();
            operationsByAccount.add(entry);
        }
        for (Account acc : fakeAccounts) {
            AccountOperationsEntry entry = new AccountOperationsEntry();
            entry.accountId = acc.getId();
            entry.operations = buildSampleOperations();
            operationsByAccount.add(entry);
        }
    }

    /**
     * Builds seven transactions whose timestamps run from newest to oldest, the same order
     * addOperationStatus keeps by inserting at index 0. The first and third amounts are negative
     * and the other five positive. Every transaction gets two OperationStatus entries except the
     * third, which gets one.
     */
    private List<BusinessTransaction> buildSampleOperations() {
        List<BusinessTransaction> list = new ArrayList<>();
            BusinessTransaction t = new BusinessTransaction();
            // BigDecimal built from an int has scale 0, so -600 carries no decimal places.
            t.setAmount(new BigDecimal(-600));
            t.setCurrency("RUB");
            t.setDescription("Transferring");
            t.setFeeAmount(new BigDecimal(0));
            t.setFeeCurrency("RUB");
            t.setTid("2721");
            t.setBusinessType(BusinessType.PURCHASE);
            t.setTimestamp("20150927023952");
            t.setType("Transfer");
        // transactionState is the value matchesStatus checks: two of the seven seeds are "hold"
        // and five are "processed".
        t.setTransactionState("hold");
        // Statuses are listed latest first: the COMPLETED entry, stamped later, comes before the
        // PROCESSING one.
        List<OperationStatus> tList = new ArrayList<>();
        OperationStatus op = new OperationStatus();
        op.setType(OperationStatus.StatusType.COMPLETED);
        op.setId("2");
        op.setCancellable(false);
        op.setTimestamp("20150927024052");
        tList.add(op);
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.PROCESSING);
        op.setId("1");
        // Only the PROCESSING status of a "hold" transaction is marked cancellable; every status
        // of a "processed" transaction is not.
        op.setCancellable(true);
        op.setTimestamp("20150927023952");
        tList.add(op);
        t.setOperationStatuses(tList);
            list.add(t);

        // Details are attached after list.add, which still reaches the stored transaction because
        // the list holds the same object that t refers to until t is reassigned below.
        List<OperationDetail> dList = new ArrayList<>();
        LabelValueDetail ldItem = new LabelValueDetail();
        ldItem.setLabel("Operation date");
        ldItem.setValue("10 mar 2017");
        dList.add(ldItem);
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operator name");
        ldItem.setValue("Ivan Ivanov");
        dList.add(ldItem);
        // Only the first transaction gets a LinkDetail; the others carry just the two label-value
        // details.
        LinkDetail linkItem = new LinkDetail();
        linkItem.setLabel("Information link");
        linkItem.setHref("https://developer.android.com/reference/android/widget/TextView.html");
        dList.add(linkItem);
        t.setDetails(dList);

        // Reassigning t starts the next transaction; the previous one is already held by the list.
        t = new BusinessTransaction();
            t.setAmount(new BigDecimal(1800));
            t.setCurrency("RUB");
            t.setDescription("Transferring");
            t.setFeeAmount(new BigDecimal(0));
            t.setFeeCurrency("RUB");
            t.setTid("2720");
            t.setBusinessType(BusinessType.PURCHASE);
            t.setTimestamp("20150926023951");
            t.setType("Transfer");
        // A positive amount with state "processed", unlike the first transaction's negative "hold"
        // entry.
        t.setTransactionState("processed");
        tList = new ArrayList<>();
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.REJECTED);
        op.setId("4");
        op.setCancellable(false);
        op.setTimestamp("20150927034052");
        tList.add(op);
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.PROCESSING);
        op.setId("3");
        op.setCancellable(false);
        op.setTimestamp("20150927030952");
        tList.add(op);
        t.setOperationStatuses(tList);
            list.add(t);

        dList = new ArrayList<>();
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operation date");
        ldItem.setValue("10 jan 2017");
        dList.add(ldItem);
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operator name");
        ldItem.setValue("Ivan Ivanov");
        dList.add(ldItem);
        t.setDetails(dList);

        // This third transaction is the only one that never has a business type set.
        t = new BusinessTransaction();
            t.setAmount(new BigDecimal(-400));
            t.setCurrency("RUB");
            t.setDescription("Payment to Internet Provider");
            t.setFeeAmount(new BigDecimal(0));
            t.setFeeCurrency("RUB");
            t.setTid("2719");
            t.setTimestamp("20150925023952");
            t.setType("Payment");
        t.setTransactionState("hold");
        // A single PROCESSING status that can still be cancelled, matching its "hold" state.
        tList = new ArrayList<>();
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.PROCESSING);
        op.setId("5");
        op.setCancellable(true);
        op.setTimestamp("20150925024252");
        tList.add(op);
        t.setOperationStatuses(tList);
            list.add(t);

        dList = new ArrayList<>();
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operation date");
        ldItem.setValue("20 jan 2017");
        dList.add(ldItem);
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operator name");
        ldItem.setValue("Ivan Ivanov");
        dList.add(ldItem);
        t.setDetails(dList);

        t = new BusinessTransaction();
            t.setAmount(new BigDecimal(500));
            t.setCurrency("RUB");
            t.setDescription("Payment to Internet Provider");
            t.setFeeAmount(new BigDecimal(0));
            t.setFeeCurrency("RUB");
            t.setTid("2718");
            t.setBusinessType(BusinessType.PURCHASE);
            t.setTimestamp("20150924023952");
            t.setType("Payment");
        t.setTransactionState("processed");
        tList = new ArrayList<>();
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.CANCELLED);
        op.setId("7");
        op.setCancellable(false);
        op.setTimestamp("20150927034252");
        tList.add(op);
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.PROCESSING);
        op.setId("6");
        op.setCancellable(false);
        op.setTimestamp("20150927030952");
        tList.add(op);
        t.setOperationStatuses(tList);
            list.add(t);

        dList = new ArrayList<>();
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operation date");
        ldItem.setValue("20 jan 2017");
        dList.add(ldItem);
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operator name");
        ldItem.setValue("Ivan Ivanov");
        dList.add(ldItem);
        t.setDetails(dList);

        t = new BusinessTransaction();
            t.setAmount(new BigDecimal(600));
            t.setCurrency("RUB");
            t.setDescription("Payment to Internet Provider");
            t.setFeeAmount(new BigDecimal(0));
            t.setFeeCurrency("RUB");
            t.setTid("2717");
            t.setBusinessType(BusinessType.PURCHASE);
            t.setTimestamp("20150923023952");
            t.setType("Payment");
        t.setTransactionState("processed");
        tList = new ArrayList<>();
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.COMPLETED);
        op.setId("9");
        op.setCancellable(false);
        op.setTimestamp("20150927034052");
        tList.add(op);
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.PROCESSING);
        op.setId("8");
        op.setCancellable(false);
        op.setTimestamp("20150927030952");
        tList.add(op);
        t.setOperationStatuses(tList);
            list.add(t);

        dList = new ArrayList<>();
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operation date");
        ldItem.setValue("2 jan 2017");
        dList.add(ldItem);
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operator name");
        ldItem.setValue("Ivanov Ivan");
        dList.add(ldItem);
        t.setDetails(dList);

        t = new BusinessTransaction();
        t.setAmount(new BigDecimal(600));
        t.setCurrency("RUB");
        t.setDescription("Payment to Internet Provider");
        t.setFeeAmount(new BigDecimal(0));
        t.setFeeCurrency("RUB");
        t.setTid("2717");
        t.setBusinessType(BusinessType.PURCHASE);
        t.setTimestamp("20150923023952");
        t.setType("Payment");
        t.setTransactionState("processed");
        tList = new ArrayList<>();
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.COMPLETED);
        op.setId("9");
        op.setCancellable(false);
        op.setTimestamp("20150927034052");
        tList.add(op);
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.PROCESSING);
        op.setId("9");
        op.setCancellable(false);
        op.setTimestamp("20150927030952");
        tList.add(op);
        t.setOperationStatuses(tList);
        list.add(t);

        dList = new ArrayList<>();
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operation date");
        ldItem.setValue("2 jan 2017");
        dList.add(ldItem);
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operator name");
        ldItem.setValue("Ivanov Ivan");
        dList.add(ldItem);
        t.setDetails(dList);

        t = new BusinessTransaction();
        t.setAmount(new BigDecimal(600));
        t.setCurrency("RUB");
        t.setDescription("Payment to Internet Provider");
        t.setFeeAmount(new BigDecimal(0));
        t.setFeeCurrency("RUB");
        t.setTid("2717");
        t.setBusinessType(BusinessType.PURCHASE);
        t.setTimestamp("20150923023952");
        t.setType("Payment");
        t.setTransactionState("processed");
        tList = new ArrayList<>();
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.COMPLETED);
        op.setId("9");
        op.setCancellable(false);
        op.setTimestamp("20150927034052");
        tList.add(op);
        op = new OperationStatus();
        op.setType(OperationStatus.StatusType.PROCESSING);
        op.setId("10");
        op.setCancellable(false);
        op.setTimestamp("20150927030952");
        tList.add(op);
        t.setOperationStatuses(tList);
        list.add(t);

        dList = new ArrayList<>();
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operation date");
        ldItem.setValue("2 jan 2017");
        dList.add(ldItem);
        ldItem = new LabelValueDetail();
        ldItem.setLabel("Operator name");
        ldItem.setValue("Ivanov Ivan");
        dList.add(ldItem);
        t.setDetails(dList);

        // A new list on every call, owned by the history entry that receives it.
        return list;
    }

    /**
     * Seeds four operations with uids 1 to 4: a repayment, a transfer and two payments. Their type
     * strings drive filterByType and the branch taken in updateOperation. If parsing fails,
     * templates stays empty and the first uid handed out by fillOperation becomes "1".
     */
    private void loadTemplates() {
        try {
            TemplateResponse templateResponse = JsonMapper.getMapper()
            .readValue("{\"description\":null,\"result\":0,\"page\":-1,\"success\":true,\"operations\":[{\"amount\":7000,\"currency\":\"USD\",\"name\":null,\"sourceId\":\"68\",\"timestamp\":\"20151001151107\",\"type\":\"repayment\",\"uid\":\"1\",\"sourceType\":1,\"fullName\":null,\"memo\":null,\"params\":null,\"targetId\":\"69\",\"flags\":1,\"targetType\":1,\"operationStatuses\":[{\"id\":\"1\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"},{\"id\":\"2\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"}]},{\"amount\":10000,\"currency\":\"USD\",\"name\":null,\"sourceId\":\"69\",\"timestamp\":\"20151001150608\",\"type\":\"transfer\",\"uid\":\"2\",\"sourceType\":1,\"fullName\":null,\"memo\":null,\"params\":[],\"targetId\":\"68\",\"flags\":1,\"targetType\":1,\"operationStatuses\":[{\"id\":\"1\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"},{\"id\":\"2\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"}]},{\"amount\":55,\"currency\":\"USD\",\"name\":null,\"sourceId\":\"68\",\"timestamp\":\"20150928142850\",\"type\":\"payment\",\"uid\":\"3\",\"sourceType\":2,\"categoryName\":\"Mobile phone\",\"description\":null,\"image\":\"2\",\"imageBinary\":null,\"params\":[{\"additionalParameters\":null,\"description\":\"Yo, I'll tell you what I want, what I really really want, So tell me what you want, what you really really want\",\"id\":\"1\",\"name\":\"Phone number\",\"type\":\"PHONE\",\"value\":\"+70000000001\",\"max\":0,\"min\":0},{\"additionalParameters\":null,\"description\":null,\"id\":\"2\",\"name\":\"Full name\",\"type\":\"STRING\",\"value\":\"Napulione Buonaparte\",\"max\":0,\"min\":0}],\"pid\":\"138\",\"providerName\":\"Verizon\",\"status\":0,\"operationStatuses\":[{\"id\":\"1\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"},{\"id\":\"2\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"CANCELLED\"}]},{\"amount\":444,\"currency\":\"RUR\",\"name\":null,\"sourceId\":\"69\",\"timestamp\":\"20150928142109\",\"type\":\"payment\",\"uid\":\"4\",\"sourceType\":1,\"categoryName\":\"Mobile phone\",\"description\":null,\"image\":null,\"imageBinary\":null,\"params\":[{\"additionalParameters\":null,\"description\":null,\"id\":\"1\",\"name\":\"Phone number\",\"type\":\"PHONE\",\"value\":\"+70000000002\",\"max\":0,\"min\":0}],\"pid\":\"140\",\"providerName\":\"Skylink\",\"status\":0,\"operationStatuses\":[{\"id\":\"1\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"REJECTED\"},{\"id\":\"2\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"}]}]}", TemplateResponse.class);
            templates.addAll(templateResponse.getTemplates());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }
    }

    /**
     * Marks every seeded template as named by copying its uid into completedUids, so
     * getNamedOperations returns all four seeds before nameOperation is ever called.
     */
    private void loadTemplateUids() {
        for (Operation operation : templates) {
            completedUids.add(operation.getUid());
        }
    }

    /**
     * Fills the shared reference lists once, then gives each card its own restriction list.
     */
    private void loadRestrictions() {
        // operation types and regions
        try {
            CardRestrictionsResponse response = JsonMapper
            .getMapper()
            .readValue("{ \"description\": null, \"result\": 0, \"success\": true, \"opTypes\": [{ \"uid\": \"PAYMENT\", \"name\": \"Payment\" }, { \"uid\": \"CASHING\", \"name\": \"Cashing\" }, { \"uid\": \"INTERNET_OPERATION\", \"name\": \"Internet operations\" }, { \"uid\": \"OTHER\", \"name\": \"Other\" }], \"regions\": [{ \"uid\": \"RUSSIA\", \"name\": \"Russia\" }, { \"uid\": \"EUROPE\", \"name\": \"Europe\" }, { \"uid\": \"ASIA\", \"name\": \"Asia\" }, { \"uid\": \"S_AMERICA\", \"name\": \"South America\" }, { \"uid\": \"N_AMERICA\", \"name\": \"North America\" }, { \"uid\": \"AUSTRALIA\", \"name\": \"Australia\" }, { \"uid\": \"AFRICA\", \"name\": \"Africa\" }], \"restrictions\": [] }", CardRestrictionsResponse.class);
            // The JSON holds four operation types and seven regions; their uids are the codes that
            // setRestrictionActive matches against.
            opTypes.addAll(response.getOpTypes());
            regions.addAll(response.getRegions());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }

        // restrictions for each card
        for (AtmCard card : cards) {
            // Each card gets its own parse of the same JSON, so its Restriction objects are
            // distinct and setRestrictionActive on one card leaves the others unchanged. The 28
            // restrictions cover every pairing of the four operation types with the seven regions
            // once, all active.
            CardRestrictionsEntry entry = new CardRestrictionsEntry();
            entry.cardId = card.getId();
            try {
                CardRestrictionsResponse response = JsonMapper
                        .getMapper()
                        .readValue("{\"description\":null,\"result\":0,\"success\":true,\"opTypes\":[],\"regions\":[],\"restrictions\":[{\"opTypeUid\":\"CASHING\",\"regionUid\":\"AUSTRALIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"ASIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"AFRICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"RUSSIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"S_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"N_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"ASIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"S_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"AFRICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"N_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"ASIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"RUSSIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"N_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"AFRICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"RUSSIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"S_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"EUROPE\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"EUROPE\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"N_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"EUROPE\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"RUSSIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"AUSTRALIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"EUROPE\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"AFRICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"S_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"AUSTRALIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"ASIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"AUSTRALIA\",\"active\":1,\"endDate\":null,\"startDate\":null}]}", CardRestrictionsResponse.class);
                entry.restrictions = response.getRestrictions();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
            }
            // The entry is added even when parsing fails, keeping the empty list from the field
            // initializer, so getRestrictions then returns an empty list rather than null for that
            // card.
            restrictionsByCard.add(entry);
        }
    }

    /**
     * Four devices come from JSON; a parse error or a missing devices list still leaves the
     * running device added below.
     */
    private void loadDevices() {
        try {
            DevicesListResponse result = JsonMapper.getMapper().readValue("{\"description\":null,\"result\":0,\"devices\":[{\"confirmDate\":\"20151015\",\"devid\":\"60a3f6b0-c0c5-4740-8e47-9edb15eb6ae4\",\"devname\":\"Sony C6603\"},{\"confirmDate\":\"20151014\",\"devid\":\"e5ef667d-5b64-4f60-ab47-f9dd548070b9\",\"devname\":\"iPhone 6 Minus\"},{\"confirmDate\":\"20151009\",\"devid\":\"17173abc-2583-490f-bb9e-65c889f14bc5\",\"devname\":\"SEMC LT22i\"},{\"confirmDate\":\"20151009\",\"devid\":\"ff6a9db3-95c1-4a76-a46b-d6c01d8b5270\",\"devname\":\"Samsung G900F\"}],\"success\":true}", DevicesListResponse.class);
            List<Device> list = result.getDevices();
            // The null check keeps addAll from receiving null when the response has no devices
            // array.
            if (list != null) {
                devices.addAll(list);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }
        // The running device's id comes from the crypto provider, so removeDevice called with that
        // same id removes it like any other entry.
        CryptoProvider cryptoProvider = CryptoProviderFactory.create();
        // Confirm date uses the eight-digit yyyyMMdd form of the parsed entries, taken from the
        // device's local clock and default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String now = sdf.format(new Date());
        Device thisDevice = new Device();
        thisDevice.setConfirmDate(now);
        thisDevice.setDevid(cryptoProvider.getDeviceId());
        // Manufacturer and model joined by a single space.
        thisDevice.setDevname(Build.MANUFACTURER + " " + Build.MODEL);
        // Index 0 places the running device ahead of the parsed ones, giving five entries when
        // parsing succeeds.
        devices.add(0, thisDevice);
    }

    /**
     * Parses thirteen accounts with ids 1 to 13; loadAccountOperations later creates a history for
     * each. A null accounts list or a parse error leaves fakeAccounts empty, and those ids then
     * have no history.
     */
    private void loadAccounts() {
        try {
            AccountsResponse result = JsonMapper.getMapper().readValue("{ \"result\": 0, \"accounts\": [{ \"id\": \"1\", \"balance\": 10400158.27, \"number\": \"40817810900001120760\", \"type\": 1, \"status\": 0, \"currency\": \"RUR\", \"name\": null }, { \"id\": \"2\", \"balance\": 20400158.27, \"number\": \"40817810900001120761\", \"type\": 1, \"status\": 0, \"currency\": \"EUR\", \"name\": null }, { \"id\": \"3\", \"balance\": 30400158.27, \"number\": \"40817810900001120762\", \"type\": 1, \"status\": 22, \"currency\": \"USD\", \"name\": null }, { \"id\": \"4\", \"balance\": 40400158.27, \"number\": \"40817810900001120763\", \"type\": 2, \"status\": 11, \"currency\": \"RUR\", \"name\": \"Dynamic Deposit\", \"active\": 0 }, { \"id\": \"5\", \"balance\": 50400158.27, \"number\": \"40817810900001120764\", \"type\": 2, \"status\": 0, \"currency\": \"EUR\", \"name\": \"Super Saver Facility\", \"active\": 1 }, { \"id\": \"6\", \"balance\": 60400158.27, \"number\": \"40817810900001120765\", \"type\": 2, \"status\": 0, \"currency\": \"USD\", \"name\": \"Progressive Deposit\", \"active\": 1 }, { \"id\": \"7\", \"balance\": 70400158.27, \"number\": \"40817810900001120766\", \"type\": 3, \"status\": 0, \"currency\": \"RUR\", \"name\": null, \"active\": 0 }, { \"id\": \"8\", \"balance\": 70400158.27, \"number\": \"40817810900001120767\", \"type\": 3, \"status\": 0, \"currency\": \"EUR\", \"name\": null, \"active\": 1 }, { \"id\": \"9\", \"balance\": 70400158.27, \"number\": \"40817810900001120768\", \"type\": 3, \"status\": 0, \"currency\": \"USD\", \"name\": null, \"active\": 1 }, { \"id\": \"10\", \"balance\": 1010101010.27, \"number\": \"40817810900001120710\", \"type\": 4, \"status\": 0, \"currency\": \"MP\", \"name\": null, \"active\": 1 }, { \"id\": \"11\", \"balance\": 222222222.27, \"number\": \"40817810900001122222\", \"type\": 4, \"status\": 0, \"currency\": \"MM\", \"name\": null, \"active\": 1 }, { \"id\": \"12\", \"balance\": 200400.27, \"number\": \"40817810900001120712\", \"type\": 1, \"status\": 0, \"currency\": \"EUR\", \"name\": null, \"active\": 1 }, { \"id\": \"13\", \"balance\": 1200400.27, \"number\": \"40817810900001122213\", \"type\": 1, \"status\": 0, \"currency\": \"USD\", \"name\": null, \"active\": 1 } ] }", AccountsResponse.class);
            List<Account> list = result.getAccounts();
            if (list != null) {
                fakeAccounts.addAll(list);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }
    }

    /**
     * Builds two announcements in code rather than from JSON; both use image "1".
     */
    private void loadMessages() {
        Announcement item = new Announcement();
        item.setTitle("Lorem ipsum");
        item.setText("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.");
        item.setImage("1");
        messagesList.add(item);
        item = new Announcement();
        item.setTitle("Attention! Spam!");
        // The string concatenation keeps line breaks inside the text, so the announcement body
        // spans four lines.
        item.setText("What are we supposed to do\n" +
                "After all that we've been through\n" +
                "Where everything that felt so right is wrong\n" +
                "Now that the love is gone");
        item.setImage("1");
        messagesList.add(item);
    }

    /**
     * Parses two cardless operations; only the first carries a status in the JSON, so the second's
     * status comes from the mapped class's own default.
     */
    private void loadCardless() {
        try {
            CardlessListResponse result = JsonMapper.getMapper().readValue("{ \"result\": 0,\"operations\": [{\"id\": \"573678\",\"code\": \"573678\",\"type\": \"ATM-CASHWITHDRAWAL\",\"creationDate\": \"2016-02-17T12:15:30.500+04:00\",\"expiryDate\": \"2016-03-17T12:15:30.500+04:00\",\"status\": \"Available\",\"amount\": 500.0,\"currency\": \"USD\"},{\"id\": \"234324\",\"code\": \"234324\",\"type\": \"ATM-CASHWITHDRAWAL\",\"creationDate\": \"2016-02-17T12:15:30.500Z\",\"expiryDate\": \"2016-03-17T12:15:30.500Z\",\"amount\": 500.0,\"currency\": \"USD\"}]} ", CardlessListResponse.class);
            List<CardlessOperation> list = result.getOperations();
            if (list != null) {
                cardlessOperations.addAll(list);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }
    }

    /**
     * Builds fifty items, i from 0 to 49, using the index for id, pid and image and as a suffix on
     * the category and provider names.
     */
    private void loadSampleAppliedItems() {
        // A single Date object is mutated inside the loop, so each timestamp is measured from the
        // one before it.
        Date day = new Date();
        for (int i = 0; i < 50; i++) {
            ApplicationTemplate item = new ApplicationTemplate();
            item.setId(String.valueOf(i));
            item.setCategoryName("Category" + i);
            item.setProviderName(("Provider" + i));
            item.setImage(String.valueOf(i));
            item.setPid(String.valueOf(i));
            // each next item is one day older
            day.setTime(day.getTime() - 86400000L);
            item.setTimestamp(DateParser.format(day));
            templatesExtra.add(item);
        }
    }

    /**
     * Parses three application categories; a null list or parse error leaves categories empty.
     */
    private void loadCategories() {
        try {
            ApplicationCategoriesResponse result = JsonMapper.getMapper()
            .readValue("{ \"result\": 0,\"categories\": [{\"cid\": \"1\",\"rids\": [\"62\"],\"name\": \"Card services\",\"image\": \"img_cardserv.png\"},{\"cid\": \"2\",\"rids\": [\"63\"],\"name\": \"Account services\",\"image\": \"img_landline.png\"},{\"cid\": \"3\",\"rids\": [\"64\"],\"name\": \"Other services\",\"image\": \"img_otherserv.png\"}]} ", ApplicationCategoriesResponse.class);
            List<Object> list = result.getCategories();
            if (list != null) {
                categories.addAll(list);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }
    }

    /**
     * Parses four application providers with pids 2000 to 2003; a null list or parse error leaves
     * providers empty.
     */
    private void loadProviders() {
        try {
            ApplicationProvidersResponse result = JsonMapper.getMapper()
            .readValue("{ \"result\": 0,\"providers\": [{\"pid\": \"2000\",\"cid\": \"1\",\"name\": \"Money\",\"image\": \"img_checkbookreq.png\",\"params\": [{\"id\": \"money1\", \"name\": \"Money can select currency\",\"description\": \"Select available card or account\",\"type\": \"MONEY\",\"moneyOpts\": { \"currencyEditable\": true,\"defaultCurrency\": \"USD\", \"availableCurrencies\": \"USD,EUR\" }},{\"id\": \"money2\", \"name\": \"Money can not select currency\",\"description\": \"Select available card or account\",\"type\": \"MONEY\",\"moneyOpts\": { \"currencyEditable\": false,\"defaultCurrency\": \"EUR\", \"availableCurrencies\": \"USD,EUR\" }},{\"id\": \"money3\", \"name\": \"Money with value\",\"description\": \"Select available card or account\",\"type\": \"MONEY\",\"value\": \"100.55 USD\",\"moneyOpts\": { \"currencyEditable\": true,\"defaultCurrency\": \"USD\", \"availableCurrencies\": \"USD,EUR\" }},{\"id\": \"pages\", \"name\": \"Number of pages\",\"description\": \"Choose checkbook size\",\"type\": \"SELECT\",\"selectionList\": [{ \"value\":\"10\", \"label\": \"10 pages\" },{ \"value\":\"50\", \"label\": \"50 pages\"},{ \"value\":\"100\", \"label\": \"100 pages\"}]}]},{\"pid\": \"2001\",\"cid\": \"1\",\"name\": \"Card and Acccounts with value\",\"image\": \"img_checkbookreq.png\",\"params\": [{\"id\": \"source\", \"name\": \"Card with value\",\"description\": \"Select available card or account\",\"type\": \"STORAGE\",\"value\": \"card:68\",\"storageOpts\": { \"cardsAllowed\": true,\"availableCards\": \"DEBIT,CREDIT\",\"accountsAllowed\": false}},{\"id\": \"source\", \"name\": \"Account with value\",\"description\": \"Select available card or account\",\"type\": \"STORAGE\",\"value\": \"account:40817810900001120762\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"ALL_FINANCE\"}},{\"id\": \"source\", \"name\": \"Linked Account with value\",\"description\": \"Select available card or account\",\"type\": \"STORAGE\",\"value\": \"card:68[:40817810900001120762]\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"ALL_FINANCE\"}},{\"id\": \"pages\", \"name\": \"Number of pages\",\"description\": \"Choose checkbook size\",\"type\": \"SELECT\",\"selectionList\": [{ \"value\":\"10\", \"label\": \"10 pages\" },{ \"value\":\"50\", \"label\": \"50 pages\"},{ \"value\":\"100\", \"label\": \"100 pages\"}]}]},{\"pid\": \"2002\",\"cid\": \"1\",\"rids\": [\"400\"],\"name\": \"Select Accounts\",\"image\": \"img_cardissuereq.png\",\"params\": [{\"id\": \"source1\", \"name\": \"Account Card ALL_FINANCE \",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { }},{\"id\": \"source2\", \"name\": \"Account CHECKING,SAVING,CREDIT\",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"CHECKING,SAVING,CREDIT\"}},{\"id\": \"source3\", \"name\": \"Account CHECKING\",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"CHECKING\"}},{\"id\": \"source4\", \"name\": \"Account SAVING\",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"SAVING\"}},{\"id\": \"source5\", \"name\": \"Account CREDIT\",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"CREDIT\"}}]},{\"pid\": \"2003\",\"cid\": \"1\",\"rids\": [\"200\"],\"name\": \"Select Cards\",\"image\": \"img_creditlimchange.png\",\"params\": [{\"id\": \"source1\", \"name\": \"Card DEBIT,CREDIT\",\"description\": \"Select DEBIT,CREDIT card\",\"type\": \"STORAGE\",\"storageOpts\": { \"availableCards\": \"DEBIT,CREDIT\",\"accountsAllowed\": false}},{\"id\": \"source2\", \"name\": \"Card DEBIT\",\"description\": \"Select DEBIT card\",\"type\": \"STORAGE\",\"storageOpts\": { \"availableCards\": \"DEBIT\",\"accountsAllowed\": false}},{\"id\": \"source3\", \"name\": \"Card CREDIT\",\"description\": \"Select CREDIT card\",\"type\": \"STORAGE\",\"storageOpts\": { \"availableCards\": \"CREDIT\",\"accountsAllowed\": false}},{\"id\": \"source4\", \"name\": \"Card OTHER\",\"description\": \"Select OTHER card\",\"type\": \"STORAGE\",\"storageOpts\": { \"availableCards\": \"OTHER\",\"accountsAllowed\": false}},{\"id\": \"limit\", \"name\": \"Limit\",\"description\": \"Enter new credit limit \",\"type\": \"MONEY\",\"moneyOpts\": { \"currencyEditable\": true,\"defaultCurrency\": \"USD\", \"availableCurrencies\": \"USD,EUR\" }}]}]}", ApplicationProvidersResponse.class);
            List<Object> list = result.getProviders();
            if (list != null) {
                providers.addAll(list);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }
    }

    /**
     * Parses a credit payment schedule of thirteen rows; a null list or parse error leaves
     * creditSchedule empty.
     */
    private void loadCreditSchedule() {
        try {
            AccountCreditScheduleResponse result = JsonMapper.getMapper().readValue("{ \"result\": 0, \"creditpaymentschedule\": [ { \"balanceOutAmount\": 1779998.22, \"number\": 65, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1786870.8, \"repaymentPeriod\": \"259\", \"mainDebtAmount\": 1364.97, \"percentsAmount\": 5507.61, \"timestamp\": \"2018-06-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 2226055.92, \"number\": 66, \"fullPaymentAmount\": 10, \"balanceInAmount\": 2226065.92, \"repaymentPeriod\": \"258\", \"mainDebtAmount\": 2.02, \"percentsAmount\": 7.98, \"timestamp\": \"2018-07-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1766253.06, \"number\": 67, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1773125.64, \"repaymentPeriod\": \"257\", \"mainDebtAmount\": 1406.97, \"percentsAmount\": 5465.61, \"timestamp\": \"2018-08-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1759380.48, \"number\": 68, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1766253.06, \"repaymentPeriod\": \"256\", \"mainDebtAmount\": 1427.97, \"percentsAmount\": 5444.61, \"timestamp\": \"2018-09-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1752507.9, \"number\": 69, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1759380.48, \"repaymentPeriod\": \"255\", \"mainDebtAmount\": 1448.97, \"percentsAmount\": 5423.61, \"timestamp\": \"2018-10-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1745635.32, \"number\": 70, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1752507.9, \"repaymentPeriod\": \"254\", \"mainDebtAmount\": 1469.97, \"percentsAmount\": 5402.61, \"timestamp\": \"2018-11-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 2226005.92, \"number\": 71, \"fullPaymentAmount\": 10, \"balanceInAmount\": 2226015.92, \"repaymentPeriod\": \"253\", \"mainDebtAmount\": 2.17, \"percentsAmount\": 7.83, \"timestamp\": \"2018-12-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1731890.16, \"number\": 72, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1738762.74, \"repaymentPeriod\": \"252\", \"mainDebtAmount\": 1511.97, \"percentsAmount\": 5360.61, \"timestamp\": \"2019-01-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1725017.58, \"number\": 73, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1731890.16, \"repaymentPeriod\": \"251\", \"mainDebtAmount\": 1532.97, \"percentsAmount\": 5339.61, \"timestamp\": \"2019-02-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1718145, \"number\": 74, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1725017.58, \"repaymentPeriod\": \"250\", \"mainDebtAmount\": 1553.97, \"percentsAmount\": 5318.61, \"timestamp\": \"2019-03-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1711272.42, \"number\": 75, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1718145, \"repaymentPeriod\": \"249\", \"mainDebtAmount\": 1574.97, \"percentsAmount\": 5297.61, \"timestamp\": \"2019-04-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 2225955.92, \"number\": 76, \"fullPaymentAmount\": 10, \"balanceInAmount\": 2225965.92, \"repaymentPeriod\": \"248\", \"mainDebtAmount\": 2.32, \"percentsAmount\": 7.68, \"timestamp\": \"2019-05-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1697527.26, \"number\": 77, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1704399.84, \"repaymentPeriod\": \"247\", \"mainDebtAmount\": 1616.97, \"percentsAmount\": 5255.61, \"timestamp\": \"2019-06-22T00:00:00.000+03:00\" }],\"page\": 1}", AccountCreditScheduleResponse.class);
            List<Object> list = result.getCreditpaymentschedule();
            if (list != null) {
                creditSchedule.addAll(list);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Не удалось распарсить фальшивый JSON", e);
        }
    }

    /**
     * Builds two new offers on every call rather than keeping them, so a caller's edits never
     * reach the next call.
     */
    public List<Offer> getSpecialOffers() {
        List<Offer> list = new ArrayList<>();
        Offer item = new Offer();
        item.setCaption("Special offer1");
        item.setDescription("Shopping can be profitable 1");
        item.setImage("1");
        item.setTimestamp("20150920000000");
        item.setUrl("http://bank.example/");
        list.add(item);

        item = new Offer();
        item.setCaption("Special offer2");
        item.setDescription("Shopping can be profitable 2");
        item.setImage("2");
        item.setTimestamp("20150920000000");
        item.setUrl("http://bank.example/");
        list.add(item);
        return list;
    }
    /**
     * Returns a copy typed as AtmCard, which compiles because Card2 is assignable to AtmCard.
     * Adding to or removing from the copy leaves cards unchanged, but the card objects inside are
     * the stored ones.
     */
    public List<AtmCard> getCards() {
        return new ArrayList<>(cards);
    }

    /**
     * Copy of the list; the Card objects inside are shared with nonFinancialCards.
     */
    public List<Card> getNonFinancialCards() {
        return new ArrayList<>(nonFinancialCards);
    }

    /**
     * Linear scan that returns the first card whose id equals cardId; a null id or no match gives
     * null.
     */
    public Card2 findCard(String cardId) {
        if (cardId == null) {
            return null;
        }
        for (Card2 card : cards) {
            if (cardId.equals(card.getId())) {
                return card;
            }
        }
        return null;
    }

    /**
     * Returns the holder's own items list, so a caller's edits change the stored limits; null for
     * a null id or a card with no holder.
     */
    public List<Limit> getCardLimits(String cardId) {
        if (cardId == null) {
            return null;
        }
        for (ItemListHolder entry : cardLimits) {
            if (cardId.equals(entry.label)) {
                return entry.items;
            }
        }
        return null;
    }

    /**
     * Each argument left null keeps the current value. A null or unknown card id changes nothing
     * at all.
     */
    public void updateCard(String cardId, String name, Integer status, Integer active, Integer pinBlocked) {
        if (cardId == null) {
            return;
        }
        Card2 item = null;
        for (Card2 card : cards) {
            if (cardId.equals(card.getId())) {
                item = card;
                break;
            }
        }
        if (item == null) {
            return;
        }
        if (name != null) {
            item.setName(name);
        }
        if (status != null) {
            item.setStatus(status);
        }
        if (active != null) {
            item.setActive(active);
        }
        // pinBlocked equal to 1 sets the security flag true; any other non-null value sets it
        // false.
        if (pinBlocked != null) {
            int size = item.getDetails().size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    OperationDetail detail = item.getDetails().get(i);
                    // Only the first detail with this stereotype is updated, and it is cast to
                    // BoolDetailItem. The return only skips the rest of this loop, since the PIN
                    // flag is the last thing updated.
                    if (detail.getStereotype().equals("card.securityFlags")) {
                        ((BoolDetailItem)detail).setValue(pinBlocked == 1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Finds the account's history and returns a filtered copy, never the stored list, so callers
     * cannot change it through the result. Null means a null id, a tier above 1 or an id with no
     * history. With from or to empty only the status filter applies; with both set, date range and
     * status both apply.
     */
    public List<BusinessTransaction> getOperationHistory(String accountId, int tier, String from, String to, String type) {
        if (accountId == null) {
            return null;
        }
        // Tier 1 and any lower value, including 0 and negatives, pass this check.
        if (tier > 1) {
            // only the first tier is available
            return null;
        }
        List<BusinessTransaction> list = null;
        // First matching entry wins, so a card id equal to an account id returns the card's
        // history.
        for (AccountOperationsEntry entry : operationsByAccount) {
            if (accountId.equals(entry.accountId)) {
                list = entry.operations;
                break;
            }
        }
        if (list == null) {
            return null;
        }
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            // only filtering by status
            List<BusinessTransaction> filtered = new ArrayList<>();
            for (BusinessTransaction entry : list) {
                // With a null or "all" type every entry passes, so the result is a full copy of
                // the history.
                if (matchesStatus(type, entry)) {
                    filtered.add(entry);
                }
            }
            list = filtered;
        } else {
            // filtering by date
            int iFrom = Integer.valueOf(from);
            int iTo = Integer.valueOf(to);
            List<BusinessTransaction> filtered = new ArrayList<>();
            for (BusinessTransaction entry : list) {
                // The first eight characters of the yyyyMMddHHmmss timestamp give the day, so the
                // range is inclusive and works on whole days: with from equal to to, every entry
                // stamped that day passes whatever its time.
                int date = Integer.valueOf(entry.getTimestamp().substring(0, 8));
                if (iFrom <= date && date <= iTo && matchesStatus(type, entry)) {
                    filtered.add(entry);
                }
            }
            list = filtered;
        }
        return list;
    }

    /**
     * null and "all" keep every entry; "hold" and "processed" keep entries whose transactionState
     * equals that word; any other value keeps nothing. && binds before ||, so each word is paired
     * with its own state check. On a seeded history "hold" keeps two entries and "processed" five.
     */
    private boolean matchesStatus(String status, BusinessTransaction entry) {
        return status == null
            || "all".equals(status)
            || "hold".equals(status) && "hold".equals(entry.getTransactionState())
            || "processed".equals(status) && "processed".equals(entry.getTransactionState());
    }

    /**
     * Searches every holder labelled with the card id and keeps the last limit whose uid matches,
     * since neither loop stops at a match. A null cardId or limitId, or no match, changes nothing.
     */
    public void updateCardLimit(String cardId, String limitId, String currency, BigDecimal value, Integer remaining, int active) {
        if (cardId == null || limitId == null) {
            return;
        }
        Limit item = null;
        for (ItemListHolder entry : cardLimits) {
            if (cardId.equals(entry.label)) {
                for (Limit limit : entry.items) {
                    if (limitId.equals(limit.getUid())) {
                        item = limit;
                    }
                }
            }
        }
        if (item == null) {
         return;
        }
        // Null currency, value or remaining leave those fields as they are.
        if (currency != null) {
            item.setCurrency(currency);
        }
        if (value != null) {
            item.setAmount(value);
        }
        if (remaining != null) {
            item.setOpCount(remaining);
        }
        // active is a primitive int, so every successful call writes it, even when the caller
        // means to change only another field.
        item.setActive(active);
    }

    /**
     * A null or empty filter returns the live templates list itself, whereas any filter produces a
     * new list. An entry is added once per matching string, so a filter naming the same type twice
     * lists those operations twice.
     */
    public List<Operation> filterByType(List<String> list) {
        if (list == null || list.isEmpty()) {
            return templates;
        }
        List<Operation> result = new ArrayList<>();
        for (Operation entry : templates) {
            for (String type : list) {
                if (type.equals(entry.getType())) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    /**
     * Creates a transfer, puts it at the front of templates, makes it the pending operation for
     * nameOperation and writes the matching history lines.
     */
    public void addTransfer(Money amount, String sourceId, AccountType sourceType, OperationSubtype subType, String targetId, AccountType targetType, String timestamp, int flags, String fullName, String comment, List<OperationParam> params) {
        TransferOperation op = new TransferOperation();
        // The operation is stamped with the current local time in yyyyMMddHHmmss, and that same
        // string is used for both history lines so the operation and its ledger entries match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String now = sdf.format(new Date());
        // fillOperation must run before the insertion below, because it counts templates and
        // checks existing uids to pick the new one.
        fillOperation(op, amount, sourceId, sourceType, now, "transfer");
        op.setOperationSubtype(subType);
        op.setMemo(comment);
        op.setTargetId(targetId);
        op.setTargetType(targetType);
        op.setFlags(flags);
        op.setFullName(fullName);
        // The params list is stored as passed in, so when updateOperation repeats a transfer the
        // copy and the original hold the same list.
        op.setParams(params);

        // Front insertion keeps templates newest first.
        templates.add(0, op);
        // Makes this operation the one nameOperation will name next, replacing any earlier pending
        // uid.
        lastOperationId = op.getUid();
        addOperationStatus(amount, sourceId, sourceType, targetId, targetType, now, "transfer");
    }

    /**
     * Same path as addTransfer, but with no subtype and a new empty params list in place of
     * caller-supplied ones.
     */
    public void addRepayment(Money amount, String sourceId, AccountType sourceType, String targetId, AccountType targetType, String timestamp, int flags, String fullName, String comment) {
        RepaymentOperation op = new RepaymentOperation();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String now = sdf.format(new Date());
        fillOperation(op, amount, sourceId, sourceType, now, "repayment");
        op.setMemo(comment);
        op.setTargetId(targetId);
        op.setTargetType(targetType);
        op.setFlags(flags);
        op.setFullName(fullName);
        op.setParams(new ArrayList<OperationParam>());
        templates.add(0, op);
        lastOperationId = op.getUid();
        addOperationStatus(amount, sourceId, sourceType, targetId, targetType, now, "repayment");
    }

    /**
     * The uid starts at the list size plus one, taken before the operation is added, and moves up
     * past any uid already in use; with 4 templates numbered 1 to 4 the new uid is "5".
     */
    void fillOperation(Operation op, Money amount, String sourceId, AccountType sourceType, String timestamp, String type) {
        op.setAmount(amount.getAmount());
        op.setCurrency(amount.getCurrencyCode());
        op.setSourceId(sourceId);
        op.setSourceType(sourceType);
        op.setTimestamp(timestamp);
        op.setType(type);
        // Example past the seeds: with templates holding uids 1, 3, 4 and 5 after uid 2 was
        // removed, the size is 4, so 5 is tried, found taken, and 6 is used. The loop ends because
        // only finitely many uids can be taken.
        int next = templates.size() + 1;
        while (isUidTaken(String.valueOf(next))) {
            next++;
        }
        op.setUid(String.valueOf(next));
    }

    /**
     * A uid counts as taken when it is in completedUids or on any template, so the uid of a
     * removed operation that was once named is never handed out again.
     */
    private boolean isUidTaken(String uid) {
        if (completedUids.contains(uid)) {
            return true;
        }
        for (Operation entry : templates) {
            if (uid.equals(entry.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes an outgoing line at the head of the source history and an incoming line at the head
     * of the target history. If the source id is null or has no history, neither line is written,
     * even when the target exists; a missing target only skips the incoming line.
     */
    void addOperationStatus(Money amount, String sourceId, AccountType sourceType, String targetId, AccountType targetType, String timestamp, String type) {
        // create outgoing item
        if (sourceId == null) {
            return;
            }
        AccountOperationsEntry sourceEntry = null;
        for (AccountOperationsEntry entry : operationsByAccount) {
            if (sourceId.equals(entry.accountId)) {
                sourceEntry = entry;
                break;
            }
        }
        if (sourceEntry == null) {
            return;
        }
        BusinessTransaction item = new BusinessTransaction();
        // The source side is negated: a transfer of 100 shows as -100 in the source history and
        // +100 in the target history.
        item.setAmount(amount.getAmount().negate());
        item.setCurrency(amount.getCurrencyCode());
        item.setDescription("Description");
        item.setFeeAmount(new BigDecimal(0));
        item.setFeeCurrency(amount.getCurrencyCode());
        // Both generated lines carry tid "1" and the text "Description", and no transaction state
        // is set on them, unlike the seeded entries.
        item.setTid("1");
        item.setBusinessType(BusinessType.PURCHASE);
        item.setTimestamp(timestamp);
        item.setType(type);
        // Index 0 keeps the history newest first, in line with the seeded order.
        sourceEntry.operations.add(0, item);

        // create incoming entry
        if (targetId == null) {
            return;
        }
        AccountOperationsEntry targetEntry = null;
        for (AccountOperationsEntry entry : operationsByAccount) {
            if (targetId.equals(entry.accountId)) {
                targetEntry = entry;
                break;
            }
        }
        // A target id with no history, such as an external recipient, ends the method after the
        // source line is written.
        if (targetEntry == null) {
            return;
        }
        item = new BusinessTransaction();
        item.setAmount(amount.getAmount());
        item.setCurrency(amount.getCurrencyCode());
        item.setDescription("Description");
        item.setFeeAmount(new BigDecimal(0));
        item.setFeeCurrency(amount.getCurrencyCode());
        item.setTid("1");
        item.setBusinessType(BusinessType.PURCHASE);
        item.setTimestamp(timestamp);
        item.setType(type);
        targetEntry.operations.add(0, item);
    }

    /**
     * Repeats the stored operation with the given amount, depending on its type.
     */
    public void updateOperation(String operationId, Money allMoney, String timestamp) {
        if (operationId == null) {
            return;
        }
        Operation item = null;
        for (Operation entry : templates) {
            if (operationId.equals(entry.getUid())) {
                item = entry;
                break;
            }
        }
        if (item == null) {
            return;
        }
        // The type string decides the cast, so an operation whose type reads "payment" must be a
        // PaymentOperation or the cast throws ClassCastException. Payments go to paymentService.
        // Transfers and repayments become new templates through addTransfer and addRepayment,
        // which also move lastOperationId to the new copy and write fresh history lines. Any other
        // type is ignored.
        if ("payment".equals(item.getType())) {
            PaymentOperation op = (PaymentOperation) item;
            paymentService.recordPayment(allMoney, op.getPid(), op.getSourceId(), op.getSourceType());
        } else if ("transfer".equals(item.getType())) {
            TransferOperation op = (TransferOperation) item;
            addTransfer(allMoney, op.getSourceId(), op.getSourceType(), op.getOperationSubtype(), op.getTargetId(), op.getTargetType(), timestamp, op.getFlags(), op.getFullName(), op.getMemo(), op.getParams());
        } else if ("repayment".equals(item.getType())) {
            RepaymentOperation op = (RepaymentOperation) item;
            addRepayment(allMoney, op.getSourceId(), op.getSourceType(), op.getTargetId(), op.getTargetType(), timestamp, op.getFlags(), op.getFullName(), op.getMemo());
        }
    }

    /**
     * Works on the operation whose uid is lastOperationId, set by the latest addTransfer or
     * addRepayment: it gives that operation the name and adds its uid to completedUids.
     * lastOperationId is cleared afterwards, so each new operation can be named this way once.
     * With no pending uid nothing happens; if that operation was removed, nothing changes and the
     * pending uid stays.
     */
    public void nameOperation(String operationId, String name, boolean favourite) {
        if (lastOperationId == null) {
            return;
        }
        Operation item = null;
        for (Operation entry : templates) {
            if (lastOperationId.equals(entry.getUid())) {
                item = entry;
                break;
            }
        }
        if (item == null) {
            return;
        }
        item.setName(name);
        // Adding the uid here is what makes the operation appear in getNamedOperations.
        completedUids.add(item.getUid());
        lastOperationId = null;
    }

    /**
     * Output follows completedUids order, not templates order. A null or empty type keeps every
     * match. A uid whose template was removed yields nothing, and a uid listed twice yields its
     * operation twice.
     */
    public List<Operation> getNamedOperations(String type, String accountId) {
        List<Operation> result = new ArrayList<>();
        boolean filter = type != null && !type.isEmpty();
        for (String uid : completedUids) {
            for (Operation entry : templates) {
                if (!uid.equals(entry.getUid())) {
                    continue;
                }
                if (filter) {
                    if (type.equals(entry.getType())) {
                        result.add(entry);
                    }
                } else {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    /**
     * Drops only the first occurrence of the uid from completedUids. The template stays, so it
     * leaves getNamedOperations but still appears in filterByType.
     */
    public void removeCompleted(String uid) {
        if (uid == null) {
            return;
        }
        for (int i = 0; i < completedUids.size(); i++) {
            if (uid.equals(completedUids.get(i))) {
                completedUids.remove(i);
                break;
            }
        }
    }

    /**
     * Deletes the first template with the uid but leaves completedUids alone, so the uid stays
     * taken for fillOperation and getNamedOperations just finds nothing for it.
     */
    public void removeOperation(String operationId) {
        if (operationId == null) {
            return;
        }
        for (int i = 0; i < templates.size(); i++) {
            if (operationId.equals(templates.get(i).getUid())) {
                templates.remove(i);
                break;
            }
        }
    }

    /**
     * Sets the name, null included, on the first template with that uid. Unlike nameOperation it
     * does not add the uid to completedUids.
     */
    public void renameOperation(String operationId, String newName) {
        if (operationId == null) {
            return;
        }
        for (Operation entry : templates) {
            if (operationId.equals(entry.getUid())) {
                entry.setName(newName);
                break;
            }
        }
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<CardRestrictionsResponse.OpType> getOpTypes() {
        return opTypes;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<CardRestrictionsResponse.Region> getRegions() {
        return regions;
    }

    /**
     * Returns the card's stored list, so a caller's changes persist; null for a null id or a card
     * with no entry.
     */
    public List<CardRestrictionsResponse.Restriction> getRestrictions(String cardId) {
        if (cardId == null) {
            return null;
        }
        List<CardRestrictionsResponse.Restriction> list = null;
        for (CardRestrictionsEntry entry : restrictionsByCard) {
            if (cardId.equals(entry.cardId)) {
                list = entry.restrictions;
                break;
            }
        }
        return list;
    }

    /**
     * Every argument is required: a null anywhere, an unknown card or an unknown operation-type
     * and region pair leaves everything unchanged. When parsing succeeded, each of the 28 pairs
     * exists once per card, so a known pair finds exactly one restriction.
     */
    public void setRestrictionActive(String cardId, String opCode, String operationRegion, Integer active) {
        if (cardId == null || opCode == null || operationRegion == null || active == null) {
            return;
        }
        List<CardRestrictionsResponse.Restriction> list = null;
        for (CardRestrictionsEntry entry : restrictionsByCard) {
            if (cardId.equals(entry.cardId)) {
                list = entry.restrictions;
                break;
            }
        }
        if (list == null) {
            return;
        }
        CardRestrictionsResponse.Restriction item = null;
        // Matches on both uids together; the first restriction with that pair is the one changed.
        for (CardRestrictionsResponse.Restriction entry : list) {
            if (opCode.equals(entry.getOpTypeUid()) && operationRegion.equals(entry.getRegionUid())) {
                item = entry;
                break;
            }
        }
        if (item == null) {
            return;
        }
        item.setActive(active);
    }

    public String getPinCode() {
        return pinCode;
    }

    /**
     * A null argument is ignored and the current PIN kept; any other string replaces it as is.
     */
    public void setPinCode(String s) {
        if (s == null) {
            return;
        }
        pinCode = s;
    }

    /**
     * Parses the JSON on every call, so each call returns new MapPoint objects and edits never
     * persist; null if parsing fails. The list holds nineteen points, thirteen with type 1 and six
     * with type 2.
     */
    public List<MapPoint> getPoints() {
        PointsResponse response = parseJson("{ \"description\": null, \"result\": 0, \"groups\": null, \"points\": [{ \"address\": \"Address1\", \"description\": \"Full description1\", \"name\": \"ATM 1\", \"uid\": \"64\", \"latitude\": 55.743411, \"longitude\": 37.635566, \"distance\": 1535, \"status\": 1, \"type\": 1 }, { \"address\": \"Address2\", \"description\": \"Full description2\", \"name\": \"ATM 2\", \"uid\": \"21\", \"latitude\": 55.746765, \"longitude\": 37.626585, \"distance\": 1921, \"status\": 1, \"type\": 1 }, { \"address\": \"Address3\", \"description\": \"Full description3\", \"name\": \"ATM 3\", \"uid\": \"27\", \"latitude\": 55.768739, \"longitude\": 37.645571, \"distance\": 2198, \"status\": 1, \"type\": 1 }, { \"address\": \"Address4\", \"description\": \"Full description4\", \"name\": \"ATM 4\", \"uid\": \"69\", \"latitude\": 55.768693, \"longitude\": 37.641983, \"distance\": 2270, \"status\": 1, \"type\": 1 }, { \"address\": \"Address5\", \"description\": \"Full description5\", \"name\": \"ATM 5\", \"uid\": \"1\", \"latitude\": 55.75989, \"longitude\": 37.62379, \"distance\": 2312, \"status\": 1, \"type\": 1 }, { \"address\": \"Address6\", \"description\": \"Full description6\", \"name\": \"ATM 6\", \"uid\": \"11\", \"latitude\": 55.738903, \"longitude\": 37.625049, \"distance\": 2408, \"status\": 1, \"type\": 1 }, { \"address\": \"Address7\", \"description\": \"Full description7\", \"name\": \"ATM 7\", \"uid\": \"25\", \"latitude\": 55.731262, \"longitude\": 37.666036, \"distance\": 2408, \"status\": 1, \"type\": 1 }, { \"address\": \"Address8\", \"description\": \"Full description8\", \"name\": \"ATM 8\", \"uid\": \"4\", \"latitude\": 55.739793, \"longitude\": 37.623348, \"distance\": 2444, \"status\": 1, \"type\": 1 }, { \"address\": \"Address9\", \"description\": \"Full description9\", \"name\": \"ATM 9\", \"uid\": \"3\", \"latitude\": 55.75789, \"longitude\": 37.61779, \"distance\": 2584, \"status\": 2, \"type\": 1 }, { \"address\": \"Address10\", \"description\": \"Full description10\", \"name\": \"ATM 10\", \"uid\": \"2\", \"latitude\": 55.75299, \"longitude\": 37.61469, \"distance\": 2662, \"status\": 1, \"type\": 1 }, { \"address\": \"Address11\", \"description\": \"Full description11\", \"name\": \"ATM 11\", \"uid\": \"9\", \"latitude\": 55.755393, \"longitude\": 37.611508, \"distance\": 2911, \"status\": 1, \"type\": 1 }, { \"address\": \"Address12\", \"description\": \"Full description12\", \"name\": \"ATM 12\", \"uid\": \"5\", \"latitude\": 55.731073, \"longitude\": 37.613985, \"distance\": 3552, \"status\": 2, \"type\": 1 }, { \"address\": \"Address13\", \"description\": \"Full description13\", \"name\": \"ATM 13\", \"uid\": \"10\", \"latitude\": 55.7226, \"longitude\": 37.674505, \"distance\": 3556, \"status\": 0, \"type\": 1 }, { \"address\": \"Address14\", \"description\": \"Full description14\", \"name\": \"Branch 14\", \"uid\": \"31\", \"latitude\": 55.753083, \"longitude\": 37.587614, \"distance\": 4448, \"status\": 1, \"type\": 2 }, { \"address\": \"Address15\", \"description\": \"Full description15\", \"name\": \"Branch 15\", \"uid\": \"7\", \"latitude\": 55.75932, \"longitude\": 37.587501, \"distance\": 4559, \"status\": 2, \"type\": 2 }, { \"address\": \"Address1\", \"description\": \"Full description1\", \"name\": \"Branch 1\", \"uid\": \"15\", \"latitude\": 55.753253, \"longitude\": 37.584127, \"distance\": 4679, \"status\": 0, \"type\": 2 }, { \"address\": \"Address2\", \"description\": \"Full description2\", \"name\": \"Branch 2\", \"uid\": \"14\", \"latitude\": 55.791151, \"longitude\": 37.670692, \"distance\": 4861, \"status\": 1, \"type\": 2 }, { \"address\": \"Address3\", \"description\": \"Full description3\", \"name\": \"Branch 3\", \"uid\": \"8\", \"latitude\": 55.780081, \"longitude\": 37.601479, \"distance\": 4927, \"status\": 1, \"type\": 2 }, { \"address\": \"Address4\", \"description\": \"Full description4\", \"name\": \"Branch 4\", \"uid\": \"35\", \"latitude\": 55.803479, \"longitude\": 37.637704, \"distance\": 6296, \"status\": 1, \"type\": 2 }], \"success\": true }", PointsResponse.class);
        if (response == null) {
            return null;
        }
        return response.getPoints();
    }

    /**
     * Parses the same JSON as getPoints and returns it without filtering by type.
     */
    public List<MapPoint> getAtmPoints() {
        PointsResponse response = parseJson("{ \"description\": null, \"result\": 0, \"groups\": null, \"points\": [{ \"address\": \"Address1\", \"description\": \"Full description1\", \"name\": \"ATM 1\", \"uid\": \"64\", \"latitude\": 55.743411, \"longitude\": 37.635566, \"distance\": 1535, \"status\": 1, \"type\": 1 }, { \"address\": \"Address2\", \"description\": \"Full description2\", \"name\": \"ATM 2\", \"uid\": \"21\", \"latitude\": 55.746765, \"longitude\": 37.626585, \"distance\": 1921, \"status\": 1, \"type\": 1 }, { \"address\": \"Address3\", \"description\": \"Full description3\", \"name\": \"ATM 3\", \"uid\": \"27\", \"latitude\": 55.768739, \"longitude\": 37.645571, \"distance\": 2198, \"status\": 1, \"type\": 1 }, { \"address\": \"Address4\", \"description\": \"Full description4\", \"name\": \"ATM 4\", \"uid\": \"69\", \"latitude\": 55.768693, \"longitude\": 37.641983, \"distance\": 2270, \"status\": 1, \"type\": 1 }, { \"address\": \"Address5\", \"description\": \"Full description5\", \"name\": \"ATM 5\", \"uid\": \"1\", \"latitude\": 55.75989, \"longitude\": 37.62379, \"distance\": 2312, \"status\": 1, \"type\": 1 }, { \"address\": \"Address6\", \"description\": \"Full description6\", \"name\": \"ATM 6\", \"uid\": \"11\", \"latitude\": 55.738903, \"longitude\": 37.625049, \"distance\": 2408, \"status\": 1, \"type\": 1 }, { \"address\": \"Address7\", \"description\": \"Full description7\", \"name\": \"ATM 7\", \"uid\": \"25\", \"latitude\": 55.731262, \"longitude\": 37.666036, \"distance\": 2408, \"status\": 1, \"type\": 1 }, { \"address\": \"Address8\", \"description\": \"Full description8\", \"name\": \"ATM 8\", \"uid\": \"4\", \"latitude\": 55.739793, \"longitude\": 37.623348, \"distance\": 2444, \"status\": 1, \"type\": 1 }, { \"address\": \"Address9\", \"description\": \"Full description9\", \"name\": \"ATM 9\", \"uid\": \"3\", \"latitude\": 55.75789, \"longitude\": 37.61779, \"distance\": 2584, \"status\": 2, \"type\": 1 }, { \"address\": \"Address10\", \"description\": \"Full description10\", \"name\": \"ATM 10\", \"uid\": \"2\", \"latitude\": 55.75299, \"longitude\": 37.61469, \"distance\": 2662, \"status\": 1, \"type\": 1 }, { \"address\": \"Address11\", \"description\": \"Full description11\", \"name\": \"ATM 11\", \"uid\": \"9\", \"latitude\": 55.755393, \"longitude\": 37.611508, \"distance\": 2911, \"status\": 1, \"type\": 1 }, { \"address\": \"Address12\", \"description\": \"Full description12\", \"name\": \"ATM 12\", \"uid\": \"5\", \"latitude\": 55.731073, \"longitude\": 37.613985, \"distance\": 3552, \"status\": 2, \"type\": 1 }, { \"address\": \"Address13\", \"description\": \"Full description13\", \"name\": \"ATM 13\", \"uid\": \"10\", \"latitude\": 55.7226, \"longitude\": 37.674505, \"distance\": 3556, \"status\": 0, \"type\": 1 }, { \"address\": \"Address14\", \"description\": \"Full description14\", \"name\": \"Branch 14\", \"uid\": \"31\", \"latitude\": 55.753083, \"longitude\": 37.587614, \"distance\": 4448, \"status\": 1, \"type\": 2 }, { \"address\": \"Address15\", \"description\": \"Full description15\", \"name\": \"Branch 15\", \"uid\": \"7\", \"latitude\": 55.75932, \"longitude\": 37.587501, \"distance\": 4559, \"status\": 2, \"type\": 2 }, { \"address\": \"Address1\", \"description\": \"Full description1\", \"name\": \"Branch 1\", \"uid\": \"15\", \"latitude\": 55.753253, \"longitude\": 37.584127, \"distance\": 4679, \"status\": 0, \"type\": 2 }, { \"address\": \"Address2\", \"description\": \"Full description2\", \"name\": \"Branch 2\", \"uid\": \"14\", \"latitude\": 55.791151, \"longitude\": 37.670692, \"distance\": 4861, \"status\": 1, \"type\": 2 }, { \"address\": \"Address3\", \"description\": \"Full description3\", \"name\": \"Branch 3\", \"uid\": \"8\", \"latitude\": 55.780081, \"longitude\": 37.601479, \"distance\": 4927, \"status\": 1, \"type\": 2 }, { \"address\": \"Address4\", \"description\": \"Full description4\", \"name\": \"Branch 4\", \"uid\": \"35\", \"latitude\": 55.803479, \"longitude\": 37.637704, \"distance\": 6296, \"status\": 1, \"type\": 2 }], \"success\": true }", PointsResponse.class);
        if (response == null) {
            return null;
        }
        return response.getPoints();
    }

    /**
     * Fresh parse on every call returning four news items; null if parsing fails.
     */
    public List<NewsItem> getNews() {
        NewsResponse response = parseJson("{ \"description\": null,\"result\": 0,\"news\": [{\"caption\": \"Harbor City Trust chooses PayCore to boost its card business\",\"description\": \"Dubai, UAE, 30 may 2016. Acme Payments, a world leading provider of payment solutions, announces that Harbor City Trust (HCT) has selected PayCore suite to enhance its payment business. PayCore is to replace the existing legacy ACI Open2 platform to enable the bank to meet its objective of having a modern and flexible platform to continue to adapt to the changing retail banking market.\",\"image\": null,\"imageBinary\": null,\"timestamp\": \"20160530121200\",\"url\": \"http://bank.example/news/press-releases/harbor-city-trust-chooses-paycore-boost-its-card-business\"},{\"caption\": \"Acme Payments delivers payments interoperability for the first time in Ethiopia\",\"description\": \"Pretoria, South Africa, 12 May 2016. Acme Payments, a world leading provider of payment solutions, announces the launch of the national payment system of Ethiopia, Highland Clearing S.C. based on PayCore. As of today for the first time, all 17 of the countries retail banks are connected together via the unified payment system.\",\"image\": null,\"imageBinary\": null,\"timestamp\": \"20160512121200\",\"url\": \"http://bank.example/news/press-releases/acme-payments-delivers-payments-interoperability-first-time-ethiopia\"},{\"caption\": \"The Banker Africa Award recognises Acme Payments as “Best Payments Solution Provider”\",\"description\": \"Pretoria, South Africa, 11 April 2016. Acme Payments, a world leading provider of payment solutions, is pleased to announce it has been recognised as the Best Payments Solution Provider in South Africa, by The Banker Africa Award. All the winners in 29 categories reflect the diversity and evolution of the Southern African region, with fast-growing country-specific institutions recognised alongside first-tier regional banks.\",\"image\": null,\"imageBinary\": null,\"timestamp\": \"20160412121200\",\"url\": \"http://bank.example/news/press-releases/banker-africa-award-recognises-acme-payments-%E2%80%9Cbest-payments-solution\"},{\"caption\": \"PayCore empowers entire Afghanistan national payment system\",\"description\": \"Dubai, UAE, 30 March 2016. Acme Payments, a world leading provider of payment solutions, announces the launch of yet another national payment system based on PayCore. Mountain Clearing Network (MCN) is a consortium of financial institutions funded by Da Afghanistan Bank (standing as the Central Bank) through the World Bank, and is aimed to help in developing the retail banking market in Afghanistan by providing innovative electronic and mobile payment services.\",\"image\": null,\"imageBinary\": null,\"timestamp\": \"20160330121200\",\"url\": \"http://bank.example/news/press-releases/paycore-empowers-entire-afghanistan-national-payment-system\"}],\"success\": true}", NewsResponse.class);
        if (response == null) {
            return null;
        }
        return response.getNews();
    }

    /**
     * Fresh parse on every call returning seven messages; null if parsing fails.
     */
    public List<Message2> getMessages() {
        MessagesResponse response = parseJson("{ \"description\": null,\"result\": 0,\"messages\": [{\"sender\": \"Default administrator\",\"text\": \"Acme Payments, the leading provider of Open System payment solutions, announces the launch of PayCore Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. PayCore HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 1\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments, the leading provider of Open System payment solutions, announces the launch of PayCore Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. PayCore HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 2\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments, the leading provider of Open System payment solutions, announces the launch of PayCore Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. PayCore HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 3\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments, the leading provider of Open System payment solutions, announces the launch of PayCore Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. PayCore HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 4\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments, the leading provider of Open System payment solutions, announces the launch of PayCore Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. PayCore HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 5\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments, the leading provider of Open System payment solutions, announces the launch of PayCore Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. PayCore HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 6\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments, the leading provider of Open System payment solutions, announces the launch of PayCore Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. PayCore HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 7\"}],\"success\": true}", MessagesResponse.class);
        if (response == null) {
            return null;
        }
        return response.getMessages();
    }

    /**
     * Returns the six entries in JSON order; nothing here sorts them by their order field.
     */
    public List<Subsidiary> getSubsidiaries() {
        SubsidiariesResponse response = parseJson("{ \"description\": null, \"result\": 0, \"subsidiaries\": [{ \"code\": \"0001\", \"name\": \"Branch 0001\", \"order\": 1 }, { \"code\": \"0002\", \"name\": \"Branch 0002\", \"order\": 2 }, { \"code\": \"0003\", \"name\": \"Branch 0003\", \"order\": 3 }, { \"code\": \"0006\", \"name\": \"Branch 0006\", \"order\": 4 }, { \"code\": \"0005\", \"name\": \"Branch 0005\", \"order\": 5 }, { \"code\": \"0004\", \"name\": \"Branch 0004\", \"order\": 6 }], \"success\": true }", SubsidiariesResponse.class);
        if (response == null) {
            return null;
        }
        return response.getSubsidiaries();
    }

    /**
     * Returns the stored list, so removeDevice and direct edits by a caller both change it.
     */
    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Removes the first device whose devid equals the key; a null or unknown key changes nothing.
     */
    public void removeDevice(String externalKey) {
        if (externalKey == null) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (externalKey.equals(devices.get(i).getDevid())) {
                devices.remove(i);
                break;
            }
        }
    }

    /**
     * Returns the same live reference as getRecipients.
     */
    public List<String> getRecipientsList() {
        return recipients;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits by the caller show
     * through; null resets recipients to a new empty list.
     */
    public void setRecipients(List<String> list) {
        if (list == null) {
            recipients = new ArrayList<>();
            return;
        }
        recipients = list;
    }

    /**
     * Passes the params unchanged to enrollmentService.resolveStep and returns its response.
     */
    public EnrollmentResponse enroll(Map<String, String> params) {
        return enrollmentService.resolveStep(params);
    }

    /**
     * Returns the stored accounts list, not a copy.
     */
    public List<Account> getAccounts() {
        return fakeAccounts;
    }

    /**
     * Returns the stored announcements list, not a copy.
     */
    public List<Announcement> getMessagesAnnouncements() {
        return messagesList;
    }

    /**
     * Builds ten fresh entries, indices 0 to 9. The index is appended after a space to both the
     * fixed account string and the name, so entry 3's account ends in " 3", while every entry has
     * the same bic.
     */
    public List<BankDetails> getBankAccounts() {
        List<BankDetails> list = new ArrayList<>(10);
        for (int i = 0; i < 10; i++) {
            BankDetails item = new BankDetails();
            item.account = "30101810400000000225 " + i;
            item.bic = "044525225";
            item.name = "ПАО «Сбербанк России» " + i;
            list.add(item);
        }
        return list;
    }

    /**
     * Pairs a card id with its restriction list; the list starts empty so a failed parse still
     * leaves a non-null list.
     */
    private class CardRestrictionsEntry {
        String cardId;
        List<CardRestrictionsResponse.Restriction> restrictions = new ArrayList<>();
    }

    /**
     * Pairs a card or account id with its newest-first history; loadAccountOperations replaces the
     * initial empty list with the list from buildSampleOperations.
     */
    private class AccountOperationsEntry {
        String accountId;
        List<BusinessTransaction> operations = new ArrayList<>();
    }
}
