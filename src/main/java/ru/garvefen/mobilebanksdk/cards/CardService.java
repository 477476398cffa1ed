/*
 * Serves card operations from in-memory data held by the FakeWebServiceStorage singleton and
 * shapes each answer into the response types the SDK expects. seedCards fills the shared card
 * list. seedCardLimits then builds a limit list for each stored card, so it must run after
 * seedCards. The query and change methods read or write that storage, and most of them mark their
 * response successful through StubResponses.applySuccess. The status-change flow spans
 * getOperationRequest, getOperationConfirm and verifyOperationCode, which are linked by the
 * requestedStatus field kept on this instance.
 */
package ru.garvefen.mobilebanksdk.cards;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.Card2;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.AmountValue;
import ru.garvefen.mobilebanksdk.dto.common.field.BoolDetailItem;
import ru.garvefen.mobilebanksdk.dto.common.field.ObjectField;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.dto.response.LoginResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;
import ru.garvefen.mobilebanksdk.stub.model.ItemListHolder;

/**
 * Card data lives in the shared singleton, but requestedStatus lives on each instance. The
 * three-step operation flow therefore only links calls made on the same CardService object.
 */
public class CardService {
    /**
     * Remembers the status from the last getOperationRequest call. getOperationConfirm and
     * verifyOperationCode read it, so a request must come before its confirm and verify steps.
     * Calls for different operations overwrite one another.
     */
    private int requestedStatus = 0;

    /**
     * Appends fifteen cards to the shared storage list without clearing it, so a second call adds
     * every card again. The set covers CREDIT and DEBIT types, REGULAR, VIRTUAL and EXTERNAL
     * categories, active flags 0 and 1, statuses 0, 12 and 99, and RUB, EUR and USD currencies.
     * Ids are strings, and later lookups by id match against them.
     */
    void seedCards() {
        Card2 c1 = new Card2();
        c1.setBalance(new BigDecimal(206206400));
        c1.setBrand("VISA_CLASSIC");
        c1.setCurrency("RUB");
        c1.setEmbossedName("CARD HOLDER1");
        c1.setExpDate("201809");
        c1.setNumber("455555******0064");
        c1.setId("64");
        c1.setCategory(AtmCard.CardCategory.REGULAR);
        c1.setActive(1);
        c1.setStatus(0);
        c1.setType(AtmCard.CardType.CREDIT);
        c1.setCategory(AtmCard.CardCategory.REGULAR);
        // Only c1 and c3 get linked accounts; every other card leaves this field unset.
        c1.setLinkedAccounts(Arrays.asList("9", "10", "11"));

        // Only c1 carries extra details: a boolean security flag set to true and a 1000 RUB hold
        // amount wrapped in an object field. Both go into the details list as OperationDetail
        // entries.
        final List<OperationDetail> opdits = new ArrayList<OperationDetail>();
        final BoolDetailItem bdit = new BoolDetailItem();
        bdit.setValue(true);
        bdit.setId("card.securityFlags");
        bdit.setStereotype("card.securityFlags");
        opdits.add(bdit);

        final ObjectField hold = new ObjectField();
        hold.setId("holdAmount");
        hold.setStereotype("card.hold");
        hold.setLabel("Hold amount");
        final AmountValue av = new AmountValue();
        av.setAmount(BigDecimal.valueOf(1000));
        av.setCurrency("RUB");
        hold.setValue(av);

        opdits.add(hold);

        c1.setDetails(opdits);

        // The card goes straight into the singleton's public cards list, so every later reader of
        // storage sees it without any further step.
        FakeWebServiceStorage.getInstance().cards.add(c1);

        Card2 c3 = new Card2();
        // The long literal is needed because this balance is above the int range; without the L
        // suffix the literal would not compile.
        c3.setBalance(new BigDecimal(206206222336L));
        c3.setBrand("MASTERCARD_GOLD");
        c3.setCurrency("RUB");
        c3.setExpDate("201809");
        c3.setNumber("555555******0065");
        c3.setId("5QHcBkbmHC8b FMGdf0J1rzCAzRRh/xLxg3Foue/G80=");
        c3.setActive(0);
        c3.setStatus(0);
        c3.setType(AtmCard.CardType.CREDIT);
        c3.setCategory(AtmCard.CardCategory.REGULAR);
        c3.setLinkedAccounts(Collections.singletonList("832946289364289364"));
        FakeWebServiceStorage.getInstance().cards.add(c3);

        Card2 c4 = new Card2();
        c4.setBalance(new BigDecimal(206206211719168L));
        c4.setBrand("MASTERCARD_GPN");
        c4.setCurrency("EUR");
        c4.setExpDate("201809");
        c4.setNumber("555555******0066");
        c4.setId("66");
        c4.setActive(0);
        c4.setStatus(0);
        c4.setType(AtmCard.CardType.DEBIT);
        c4.setCategory(AtmCard.CardCategory.REGULAR);
        FakeWebServiceStorage.getInstance().cards.add(c4);

        Card2 c5 = new Card2();
        // The BigDecimal double constructor keeps the exact binary value of the double, so the
        // stored balance need not match the literal's decimal digits.
        c5.setBalance(new BigDecimal(2.0620621058529663E20));
        c5.setBrand("VISA_TM");
        c5.setCurrency("USD");
        c5.setEmbossedName("CARD HOLDER2");
        c5.setExpDate("201809");
        c5.setNumber("455555******0067");
        c5.setId("67");
        c5.setActive(0);
        c5.setStatus(0);
        c5.setType(AtmCard.CardType.DEBIT);
        c5.setCategory(AtmCard.CardCategory.REGULAR);
        FakeWebServiceStorage.getInstance().cards.add(c5);

        Card2 c6card = new Card2();
        c6card.setBalance(new BigDecimal(800));
        c6card.setBrand("MASTERCARD_STANDARD");
        c6card.setCurrency("USD");
        c6card.setExpDate("201809");
        c6card.setNumber("555555******0068");
        c6card.setId("68");
        c6card.setActive(1);
        c6card.setStatus(0);
        c6card.setType(AtmCard.CardType.DEBIT);
        c6card.setCategory(AtmCard.CardCategory.REGULAR);
        FakeWebServiceStorage.getInstance().cards.add(c6card);

        Card2 c7c = new Card2();
        // c7c and c8c are the only zero-balance cards, one active and one inactive, so both states
        // can be seen with an empty balance.
        c7c.setBalance(new BigDecimal(0));
        c7c.setBrand("UNIONPAY_GLAD");
        c7c.setCurrency("USD");
        c7c.setEmbossedName("CARD HOLDER3");
        c7c.setExpDate("201809");
        c7c.setNumber("355555******0069");
        c7c.setId("69");
        c7c.setActive(1);
        c7c.setStatus(0);
        c7c.setType(AtmCard.CardType.CREDIT);
        c7c.setCategory(AtmCard.CardCategory.REGULAR);
        FakeWebServiceStorage.getInstance().cards.add(c7c);

        Card2 c8c = new Card2();
        c8c.setBalance(new BigDecimal(0));
        c8c.setBrand("UNIONPAY_GLAD");
        c8c.setCurrency("USD");
        c8c.setExpDate("201809");
        c8c.setNumber("355555******0169");
        c8c.setId("169");
        c8c.setActive(0);
        c8c.setStatus(0);
        c8c.setType(AtmCard.CardType.CREDIT);
        c8c.setCategory(AtmCard.CardCategory.REGULAR);
        FakeWebServiceStorage.getInstance().cards.add(c8c);

        Card2 c9c = new Card2();
        c9c.setBalance(new BigDecimal(2));
        c9c.setBrand("MASTERCARD_GOLD");
        c9c.setCurrency("USD");
        c9c.setExpDate("201809");
        c9c.setNumber("555555******0070");
        c9c.setId("70");
        c9c.setActive(1);
        // Besides 0, the set uses status 99 here and on c13, and status 12 on c10 and c11.
        c9c.setStatus(99);
        c9c.setType(AtmCard.CardType.DEBIT);
        c9c.setCategory(AtmCard.CardCategory.REGULAR);
        FakeWebServiceStorage.getInstance().cards.add(c9c);

        Card2 c10 = new Card2();
        c10.setBalance(new BigDecimal(123456));
        c10.setBrand("MASTERCARD_GOLD");
        c10.setCurrency("USD");
        c10.setExpDate("201809");
        c10.setNumber("555555******0071");
        c10.setId("71");
        c10.setActive(1);
        c10.setStatus(12);
        c10.setType(AtmCard.CardType.DEBIT);
        c10.setCategory(AtmCard.CardCategory.REGULAR);
        FakeWebServiceStorage.getInstance().cards.add(c10);

        Card2 c11 = new Card2();
        c11.setBalance(new BigDecimal(123456));
        c11.setBrand("MASTERCARD_GOLD");
        c11.setCurrency("USD");
        c11.setExpDate("201809");
        c11.setNumber("555555******0072");
        c11.setId("72");
        c11.setActive(1);
        c11.setStatus(12);
        c11.setType(AtmCard.CardType.DEBIT);
        c11.setCategory(AtmCard.CardCategory.REGULAR);
        FakeWebServiceStorage.getInstance().cards.add(c11);

        Card2 c12 = new Card2();
        c12.setBalance(new BigDecimal(2800));
        c12.setBrand("MASTERCARD_GOLD");
        c12.setCurrency("EUR");
        c12.setExpDate("201809");
        c12.setNumber("555555******0170");
        c12.setId("170");
        c12.setActive(1);
        c12.setStatus(0);
        c12.setType(AtmCard.CardType.DEBIT);
        c12.setCategory(AtmCard.CardCategory.VIRTUAL);
        // c12 and c13 are the only VIRTUAL cards; c13 also has status 99.
        FakeWebServiceStorage.getInstance().cards.add(c12);

        Card2 c13 = new Card2();
        c13.setBalance(new BigDecimal(202800));
        c13.setBrand("VISA_CLASSIC");
        c13.setCurrency("USD");
        c13.setExpDate("201809");
        c13.setNumber("555555******0171");
        c13.setId("171");
        c13.setActive(1);
        c13.setStatus(99);
        c13.setType(AtmCard.CardType.DEBIT);
        c13.setCategory(AtmCard.CardCategory.VIRTUAL);
        FakeWebServiceStorage.getInstance().cards.add(c13);

        // External cards set only a few fields. c14 has just number, id, active flag and category,
        // and c15 and c16 add expiry and status. Balance, brand and currency stay unset on c14 and
        // c16, so any code reading them must allow for missing values.
        Card2 c14 = new Card2();
        c14.setNumber("555555******0172");
        c14.setId("172");
        c14.setActive(1);
        c14.setCategory(AtmCard.CardCategory.EXTERNAL);
        FakeWebServiceStorage.getInstance().cards.add(c14);

        Card2 c15 = new Card2();
        c15.setBrand("MASTERCARD_GOLD");
        c15.setCurrency("USD");
        c15.setExpDate("201809");
        c15.setNumber("555555******4526");
        c15.setId("173");
        c15.setCategory(AtmCard.CardCategory.EXTERNAL);
        c15.setStatus(0);
        c15.setActive(1);
        FakeWebServiceStorage.getInstance().cards.add(c15);

        Card2 c16 = new Card2();
        c16.setExpDate("201809");
        c16.setNumber("444444******9871");
        c16.setId("175");
        c16.setCategory(AtmCard.CardCategory.EXTERNAL);
        c16.setStatus(0);
        c16.setActive(1);
        FakeWebServiceStorage.getInstance().cards.add(c16);
    }

    /**
     * Builds one ItemListHolder for each card already in storage, each holding the same ten
     * limits. Run before seedCards, it adds nothing. Run twice, it adds a second holder for every
     * card.
     */
    void seedCardLimits() {
        for (final Card2 c : FakeWebServiceStorage.getInstance().cards) {
            final ItemListHolder ilh = new ItemListHolder();
            // The card id is the only link from this holder back to its card.
            ilh.label = c.getId();
            ilh.items = new ArrayList<Limit>();

            // This first INTERNAL:1 entry is the only changeable one and the only one marked
            // permanent; the two later INTERNAL:1 entries are not changeable.
            final Limit dl1 = new Limit(Limit.LIMIT_ENABLED, Limit.TYPE_AMOUNT, new BigDecimal(60000), 0);
            dl1.setCurrency("RUB");
            dl1.setDescription(null);
            dl1.setName("The daily limit of the amount of transfers between cards (permanent)");
            dl1.setUid("INTERNAL:1");
            dl1.setUsedAmount(new BigDecimal(0));
            dl1.setChangeable(Limit.LIMIT_CHANGEABLE);
            dl1.setPermanent(Limit.LIMIT_PERMANENT);
            ilh.items.add(dl1);

            final Limit dl = new Limit(Limit.LIMIT_ENABLED, Limit.TYPE_AMOUNT, new BigDecimal(60000), 0);
            dl.setCurrency("RUB");
            dl.setDescription(null);
            dl.setName("The daily limit of the amount of transfers between cards");
            dl.setUid("INTERNAL:1");
            dl.setUsedAmount(new BigDecimal(0));
            dl.setChangeable(Limit.LIMIT_NOT_CHANGEABLE);
            ilh.items.add(dl);

            // The count limit starts disabled, with no amount, no currency and a null used amount.
            final Limit trLim = new Limit(Limit.LIMIT_DISABLED, Limit.TYPE_COUNT, null, 999999999);
            trLim.setCurrency(null);
            trLim.setDescription("Daily limit the number of transactions on card");
            trLim.setName("Daily limit");
            trLim.setUid("EXTERNAL:count_day_limit");
            trLim.setUsedAmount(null);
            trLim.setChangeable(Limit.LIMIT_CHANGEABLE);
            ilh.items.add(trLim);

            // A long literal again, because 999999999999 does not fit in an int.
            final Limit moLim = new Limit(Limit.LIMIT_ENABLED, Limit.TYPE_AMOUNT, new BigDecimal(999999999999L), 0);
            moLim.setCurrency("USD");
            moLim.setDescription("Monthly card limit transactions");
            moLim.setName("Monthly limit");
            moLim.setUid("EXTERNAL:money_month_limit");
            moLim.setUsedAmount(new BigDecimal(0));
            moLim.setChangeable(Limit.LIMIT_CHANGEABLE);
            ilh.items.add(moLim);

            final Limit daLim = new Limit(Limit.LIMIT_ENABLED, Limit.TYPE_COUNT, new BigDecimal(60000), 0);
            daLim.setCurrency("RUB");
            daLim.setDescription("Daily card limit transactions");
            daLim.setName("Daily limit");
            daLim.setUid("EXTERNAL:money_day_limit");
            daLim.setUsedAmount(new BigDecimal(0));
            daLim.setChangeable(Limit.LIMIT_CHANGEABLE);
            ilh.items.add(daLim);

            // From here the list repeats the previous four limits with the same uids and values.
            // Every uid except one_transaction_limit therefore appears more than once: INTERNAL:1
            // three times and each other EXTERNAL uid twice. A change keyed by uid has more than
            // one candidate entry.
            final Limit dl2 = new Limit(Limit.LIMIT_ENABLED, Limit.TYPE_AMOUNT, new BigDecimal(60000), 0);
            dl2.setCurrency("RUB");
            dl2.setDescription(null);
            dl2.setName("The daily limit of the amount of transfers between cards");
            dl2.setUid("INTERNAL:1");
            dl2.setUsedAmount(new BigDecimal(0));
            dl2.setChangeable(Limit.LIMIT_NOT_CHANGEABLE);
            ilh.items.add(dl2);

            final Limit trLim2 = new Limit(Limit.LIMIT_DISABLED, Limit.TYPE_COUNT, null, 999999999);
            trLim2.setCurrency(null);
            trLim2.setDescription("Daily limit the number of transactions on card");
            trLim2.setName("Daily limit");
            trLim2.setUid("EXTERNAL:count_day_limit");
            trLim2.setUsedAmount(null);
            trLim2.setChangeable(Limit.LIMIT_CHANGEABLE);
            ilh.items.add(trLim2);

            final Limit moLim2 = new Limit(Limit.LIMIT_ENABLED, Limit.TYPE_AMOUNT, new BigDecimal(999999999999L), 0);
            moLim2.setCurrency("USD");
            moLim2.setDescription("Monthly card limit transactions");
            moLim2.setName("Monthly limit");
            moLim2.setUid("EXTERNAL:money_month_limit");
            moLim2.setUsedAmount(new BigDecimal(0));
            moLim2.setChangeable(Limit.LIMIT_CHANGEABLE);
            ilh.items.add(moLim2);

            final Limit daLim2 = new Limit(Limit.LIMIT_ENABLED, Limit.TYPE_COUNT, new BigDecimal(60000), 0);
            daLim2.setCurrency("RUB");
            daLim2.setDescription("Daily card limit transactions");
            daLim2.setName("Daily limit");
            daLim2.setUid("EXTERNAL:money_day_limit");
            daLim2.setUsedAmount(new BigDecimal(0));
            daLim2.setChangeable(Limit.LIMIT_CHANGEABLE);
            ilh.items.add(daLim2);

            // Only this entry sets the per-transaction flag, to 1, and it leaves the used amount
            // unset.
            final Limit oneTr = new Limit(Limit.LIMIT_ENABLED, Limit.TYPE_AMOUNT, new BigDecimal(200000), 0);
            oneTr.setCurrency("USD");
            oneTr.setDescription("Limit for one transaction");
            oneTr.setName("Transaction limit");
            oneTr.setUid("EXTERNAL:one_transaction_limit");
            oneTr.setChangeable(Limit.LIMIT_CHANGEABLE);
            oneTr.setPerTransaction(1);
            ilh.items.add(oneTr);

            // Each holder is stored as soon as its card has been processed.
            FakeWebServiceStorage.getInstance().cardLimits.add(ilh);
        }
    }

    /**
     * Op types and regions come from storage without regard to the card, while the restrictions
     * are fetched for cardId. The response is marked successful whatever storage returns.
     */
    public CardRestrictionsResponse getCardRestrictions(final String cardId) {
        final CardRestrictionsResponse r = new CardRestrictionsResponse();
        r.setOpTypes(FakeWebServiceStorage.getInstance().getOpTypes());
        r.setRegions(FakeWebServiceStorage.getInstance().getRegions());
        r.setRestrictions(FakeWebServiceStorage.getInstance().getRestrictions(cardId));
        StubResponses.applySuccess(r);
        return r;
    }

    /**
     * Writes the active flag for the card, op type and region triple first. It then echoes the
     * request's own active value instead of reading it back from storage.
     */
    public CardRestrictionChangeResponse changeCardRestrictions(final CardRestrictionChangeRequest request) {
        FakeWebServiceStorage.getInstance().setRestrictionActive(request.getCardScid(), request.getOpTypeUid(),
                request.getRegionUid(), request.getActive());
        final CardRestrictionChangeResponse r = new CardRestrictionChangeResponse();
        r.setActive(request.getActive());
        StubResponses.applySuccess(r);
        return r;
    }

    /**
     * Returns whatever list storage holds, marked successful; before seeding, that is whatever the
     * storage starts with.
     */
    public CardsResponse getCards() {
        CardsResponse r = new CardsResponse();
        r.setCards(FakeWebServiceStorage.getInstance().getCards());
        StubResponses.applySuccess(r);
        return r;
    }

    /**
     * applySuccess runs whatever findCard returns, so the result is flagged as success even for an
     * id no seeded card uses.
     */
    public CardDetailResponse getCardDetail(final String id) {
        CardDetailResponse r = new CardDetailResponse();
        r.setCard(FakeWebServiceStorage.getInstance().findCard(id));
        StubResponses.applySuccess(r);
        return r;
    }

    /**
     * The limits for the id come straight from storage, with the same unconditional success flag.
     */
    public CardLimitsResponse getCardLimits(String id) {
        CardLimitsResponse r = new CardLimitsResponse();
        r.setLimits(FakeWebServiceStorage.getInstance().getCardLimits(id));
        StubResponses.applySuccess(r);
        return r;
    }

    /**
     * Arguments reach updateCard in the order id, name, cancelRq, active, status, which differs
     * from this method's own parameter order. Keep that mapping when editing either side. The
     * reply is the main response built by StubResponses rather than a new object passed to
     * applySuccess.
     */
    public MainResponse updateCardSettings(String id, String name, Integer active, Integer status, Integer cancelRq) {
        FakeWebServiceStorage.getInstance().updateCard(id, name, cancelRq, active, status);
        return StubResponses.createMainResponse();
    }

    /**
     * All five filters are passed through unchanged; this method only wraps the result and marks
     * it successful.
     */
    public HistoryResponse getCardHistory(final String cardScid, final int cycle, final String from, final String to,
                                          final String operationType) {
        final HistoryResponse h = new HistoryResponse();
        h.setHistory(FakeWebServiceStorage.getInstance()
                .getOperationHistory(cardScid, cycle, from, to, operationType));
        StubResponses.applySuccess(h);
        return h;
    }

    /**
     * request and its limit must be non-null; a null limit throws NullPointerException on the
     * first getLimit() call. Storage is updated first with uid, currency, amount, count and active
     * flag.
     */
    public CardLimitsChangeResponse changeCardLimits(final CardLimitsChangeRequest request) {
        FakeWebServiceStorage.getInstance().updateCardLimit(request.getCardScid(), request.getLimit().getUid(),
                request.getLimit().getCurrency(), request.getLimit().getAmount(), request.getLimit().getOpCount(),
                request.getLimit().getActive());
        CardLimitsChangeResponse resp = new CardLimitsChangeResponse();
        // The response echoes amount and opCount only when the request set them, so an unset one
        // stays at the response's default rather than the stored value.
        if (request.getLimit().getAmount() != null) {
            resp.setAmount(request.getLimit().getAmount());
        }
        if (request.getLimit().getOpCount() != null) {
            resp.setOpCount(request.getLimit().getOpCount());
        }
        StubResponses.applySuccess(resp);
        return resp;
    }

    public CardsNonFinancialResponse getNonFinancialCards() {
        final CardsNonFinancialResponse r = new CardsNonFinancialResponse();
        r.cards = FakeWebServiceStorage.getInstance().getNonFinancialCards();
        StubResponses.applySuccess(r);
        return r;
    }

    /**
     * Stores newStatus before building the response, so even a call whose JSON yields null changes
     * the status the later steps use. For example, getOperationRequest(20) yields ext_duration,
     * ext_status, ext_action and mb_model inputs, while getOperationRequest(5) drops ext_duration
     * and yields the other three.
     */
    public OperationRequestResponse getOperationRequest(final int newStatus) {
        requestedStatus = newStatus;
        OperationRequestResponse r;
        // Only status 20 asks for a duration input as well as the status input; every other status
        // gets the status-only form.
        if (newStatus == 20) {
            r = FakeWebServiceStorage.parseJson(
                    "{  \"inputs\": [{ \"id\": \"ext_duration\", \"stereotype\": \"duration\", \"description\": \"Пожалуйста, введите величину продолжительности статуса\", \"class\": \"input\", \"label\": \"Продолжительность статуса\", \"required\": false, \"type\": \"string\", \"private\": false  },  { \"id\": \"ext_status\", \"stereotype\": \"status\", \"description\": \"Пожалуйста, введите статус\", \"class\": \"input\", \"label\": \"Статус\", \"required\": false, \"type\": \"string\", \"private\": false  },  { \"id\": \"ext_action\", \"value\": \"OPTION_STATUS\", \"class\": \"input\", \"type\": \"hidden\"  },  { \"id\": \"mb_model\", \"value\": \"pdV9AqknSP6xSQjEmMLOlP4IiG1OavavpKerNNJad8A=-1498137933313-ext_duration%21&ext_status%21&ext_action=OPTION_STATUS\", \"class\": \"input\", \"type\": \"hidden\"  }] }",
                    OperationRequestResponse.class);
        } else {
            // Both bodies carry the same hidden ext_action and mb_model inputs; only the leading
            // ext_duration input differs.
            r = FakeWebServiceStorage.parseJson(
                    "{  \"inputs\": [{ \"id\": \"ext_status\", \"stereotype\": \"status\", \"description\": \"Пожалуйста, введите статус\", \"class\": \"input\", \"label\": \"Статус\", \"required\": false, \"type\": \"string\", \"private\": false  },  { \"id\": \"ext_action\", \"value\": \"OPTION_STATUS\", \"class\": \"input\", \"type\": \"hidden\"  },  { \"id\": \"mb_model\", \"value\": \"pdV9AqknSP6xSQjEmMLOlP4IiG1OavavpKerNNJad8A=-1498137933313-ext_duration%21&ext_status%21&ext_action=OPTION_STATUS\", \"class\": \"input\", \"type\": \"hidden\"  }] }",
                    OperationRequestResponse.class);
        }
        // When parseJson gives null, an empty response is used instead, so the strategies below
        // can still be attached.
        if (r == null) {
            r = new OperationRequestResponse();
        }
        // Three strategies are offered in a fixed order and replace any parsed value, while
        // getOperationConfirm always asks for OTP.
        r.confirmationStrategies = Arrays.asList(ConfirmationRequest.ConfirmationStrategy.OTP, ConfirmationRequest.ConfirmationStrategy.PASSWORD,
                ConfirmationRequest.ConfirmationStrategy.SCRATCH_CODE);
        return r;
    }

    public OperationConfirmResponse getOperationConfirm() {
        OperationConfirmResponse r = null;
        // Only status 20 gets a parsed body with an operationId detail. Any other status, or a
        // request made before getOperationRequest, gets an empty response.
        if (requestedStatus == 20) {
            // The parsed body carries result 0 and operationId 2, both as a top-level field and as
            // an output detail.
            r = FakeWebServiceStorage.parseJson(
                    "{\"result\":0,\"details\":[{\"id\":\"operationId\",\"stereotype\":\"operationId\",\"value\":\"2\"," +
                            "\"class\":\"output\",\"label\":\"ID Операции\",\"type\":\"string\"}],\"operationId\":\"2\"}",
                    OperationConfirmResponse.class);
        }
        if (r == null) {
            r = new OperationConfirmResponse();
        }
        // The confirmation request is attached after parsing, so it replaces any parsed one, and
        // the empty and the parsed responses alike ask for OTP.
        r.confirmReq = new ConfirmationRequest();
        r.confirmReq.setType(ConfirmationRequest.ConfirmationStrategy.OTP);
        return r;
    }

    /**
     * requestedStatus goes in the third argument of updateCard, the slot updateCardSettings fills
     * with cancelRq, and name, active and status are left null. Before any getOperationRequest
     * call the value passed is 0.
     */
    public MainResponse verifyOperationCode(final String code, final String id) {
        // The card takes the new status before the code is checked, so attempts with a wrong code
        // change it too. The status is the one from the most recent getOperationRequest.
        FakeWebServiceStorage.getInstance().updateCard(id, null, requestedStatus, null, null);
        // A new MainResponse keeps its default result unless the code fails; this method makes no
        // applySuccess call.
        MainResponse resp = new MainResponse();
        // only the fixed test code passes; anything else yields result 109
        if (!"012345".equals(code)) {
            resp.setResult(LoginResponse.INVALID_CONFIRMATION_CODE);
        }
        return resp;
    }
}
