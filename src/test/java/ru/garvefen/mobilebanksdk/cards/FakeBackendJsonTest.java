/*
 * Calls the fake BankApi the way the app does and checks that the JSON it serves parses into the
 * SDK's DTOs: cards and accounts, saved operations, a payment check and repeat, payment categories
 * and providers with their dynamic step, map points and contacts. Each test asserts counts, field
 * values and enum constants at fixed list positions, so it depends on the order of entries in the
 * fake data. Typed subclasses are checked with casts or instanceof, so a wrong class chosen while
 * parsing fails the test.
 */
package ru.garvefen.mobilebanksdk.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.display.TestBankApplication;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.Card;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentProvider;
import ru.garvefen.mobilebanksdk.dto.common.RepaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.common.field.DateField;
import ru.garvefen.mobilebanksdk.dto.common.field.DateTimeField;
import ru.garvefen.mobilebanksdk.dto.common.field.SelectField;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.endpoint.BankApi;
import ru.garvefen.mobilebanksdk.http.endpoint.BankMockApi;

/**
 * The fake backend's JSON parses into the DTOs with the values the screens show, asked for as the
 * app asks in fake mode. The fakes are one shared instance, so operations are found by uid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBankApplication.class)
public class FakeBackendJsonTest {
    /**
     * Each test gets its own BankMockApi, used only through the BankApi interface so the calls
     * match what the app makes.
     */
    private final BankApi fake = new BankMockApi();

    @Test
    public void cardsAndAccounts() throws Exception {
        CardsNonFinancialResponse cards = fake.getNonFinancialCards();
        assertEquals(4, cards.cards.size());
        assertEquals("111122******4444", cards.cards.get(0).number);
        // Enum values are compared with assertSame, so the parsed status and type must be the very
        // constants.
        assertSame(Card.CardStatus.EXPIRED, cards.cards.get(0).status);
        assertSame(Card.CardType.IAPA, cards.cards.get(2).type);

        List<Account> accounts = fake.getAccounts().getAccounts();
        assertEquals(13, accounts.size());
        Account first = accounts.get(0);
        assertEquals("40817810900001120760", first.getNumber());
        // BigDecimal equality counts scale, so the balance must parse as exactly two decimals;
        // 10400158.270 would fail.
        assertEquals(new BigDecimal("10400158.27"), first.getBalance());
        assertSame(Account.Kind.CHECKING, first.getType());
        assertTrue(first.isStateActive());
        assertFalse(accounts.get(2).isStateActive());
        assertEquals("Dynamic Deposit", accounts.get(3).getName());
        assertSame(Account.Kind.DEPOSIT, accounts.get(3).getType());
        assertSame(Account.Kind.LOYALTY, accounts.get(9).getType());

        // The restrictions are asked for with the id of the first card from getCards, not from the
        // non-financial list read above.
        String cardId = fake.getCards().getCards().get(0).getId();
        CardRestrictionsResponse restrictions = fake.getCardRestrictions(cardId);
        assertEquals("CASHING", restrictions.getOpTypes().get(1).getUid());
        assertEquals("Russia", restrictions.getRegions().get(0).getName());
        CardRestrictionsResponse.Restriction restriction = restrictions.getRestrictions().get(0);
        assertEquals("CASHING", restriction.getOpTypeUid());
        assertEquals("AUSTRALIA", restriction.getRegionUid());
        // The restriction ties an operation type uid to a region uid; active is an integer flag
        // compared with 1.
        assertEquals(1, restriction.getActive());
    }

    @Test
    public void operations() throws Exception {
        List<Operation> templates = fake.getTemplateList().getTemplates();
        RepaymentOperation repayment = (RepaymentOperation) byUid(templates, "1");
        assertEquals("repayment", repayment.getType());
        // new BigDecimal(7000) has scale 0, so the parsed amount must carry no fraction digits for
        // this to hold.
        assertEquals(new BigDecimal(7000), repayment.getAmount());
        TransferOperation transfer = (TransferOperation) byUid(templates, "2");
        assertEquals("transfer", transfer.getType());
        assertEquals("68", transfer.getTargetId());
        PaymentOperation payment = (PaymentOperation) byUid(templates, "3");
        assertEquals("Verizon", payment.getProviderName());
        assertEquals("138", payment.getPid());
        ParameterDescriptor phone = payment.getParams().get(0);
        assertSame(ParameterDescriptor.Type.PHONE, phone.getType());
        assertEquals("+70000000001", phone.getValue());
        // The payment's second status must parse as CANCELLED.
        assertSame(OperationStatus.StatusType.CANCELLED, payment.getOperationStatuses().get(1).getType());

        // An empty PaymentCheckRequest is enough for the fake; its answer asks for OTP and its
        // second detail parses as a DateField.
        PaymentCheckResponse check = fake.checkPayment(new PaymentCheckRequest());
        assertSame(ConfirmationRequest.ConfirmationStrategy.OTP, check.getConfirmReq().getType());
        List<OperationDetail> details = check.getDetails();
        assertEquals("amount", details.get(0).getId());
        assertTrue(details.get(1) instanceof DateField);

        RecentExecuteRequest repeat = new RecentExecuteRequest();
        repeat.setUid("1");
        repeat.setAmountMoney(new Money("100", null));
        // The confirmation value is the default pin code kept by the shared fake storage, the same
        // instance the fake reads.
        repeat.setConfirmVal(FakeWebServiceStorage.getInstance().defaultPinCode);
        CommonExecuteResponse execute = fake.executeRecentPayment(repeat);
        assertEquals("5593", execute.getAuthid());
        assertEquals("1036", execute.getRecentOpId());
        // The fee must parse as 0.10 with two decimals; 0.1 would not be equal.
        assertEquals(new BigDecimal("0.10"), execute.getFee());
        assertTrue(execute.isConfirmationRequired());
    }

    @Test
    public void paymentProviders() throws Exception {
        List<PaymentCategory> categories = fake.getPaymentCategories().getCategories();
        assertEquals(6, categories.size());
        assertEquals("Mobile phone", categories.get(0).getName());
        assertEquals("66", categories.get(0).getCid());
        // The third category lists four rids.
        assertEquals(4, categories.get(2).getRids().size());

        // Providers are asked for with "82" and null, false, false as the other arguments; six
        // come back.
        List<PaymentProvider> providers = fake.getPaymentProviders("82", null, false, false).getProviders();
        assertEquals(6, providers.size());
        PaymentProvider phone = providers.get(0);
        assertEquals("Provider with phone mask Phone", phone.getName());
        assertEquals("static", phone.getScenario().getValue());
        // The first provider follows the static scenario and its first parameter carries the phone
        // pattern the screens mask with.
        assertEquals("+7 (xxx) xxx-xx-xx", phone.getParams().get(0).getPattern());
        List<ParameterDescriptor> params = providers.get(2).getParams();
        assertSame(ParameterDescriptor.Type.SELECT, params.get(0).getType());
        assertEquals("value 2", params.get(0).getSelectionList().get(1).getValue());
        assertSame(ParameterDescriptor.Type.MONTH_YEAR, params.get(3).getType());
        assertEquals("10.2010", params.get(3).getValue());
        // The provider at index 4 uses the custom scenario and names it in getCustomScenario.
        assertEquals("custom", providers.get(4).getScenario().getValue());
        assertEquals("gibdd", providers.get(4).getCustomScenario());

        DynamicPaymentStepRequest request = new DynamicPaymentStepRequest();
        // Only pid is set, taken from the first provider; the step comes back as a data-capture
        // screen whose fields at 4 and 6 parse into date-time and select subclasses.
        request.pid = phone.getPid();
        Screen step = fake.executeDynamicPaymentStep(request).step;
        assertSame(Screen.ScreenType.DATA_CAPTURE, step.type);
        assertTrue(step.fields.get(4) instanceof DateTimeField);
        assertTrue(step.fields.get(6) instanceof SelectField);
    }

    @Test
    public void mapPointsAndContacts() throws Exception {
        List<MapPoint> points = fake.getPoints("55.7", "37.6").getPoints();
        MapPoint atm = points.get(0);
        assertEquals("ATM 1", atm.getName());
        assertSame(MapPoint.PointType.ATM, atm.getType());
        // Coordinates are doubles compared within 1e-9, so they must parse to exactly those six
        // decimals.
        assertEquals(55.743411, atm.getLatitude(), 1e-9);
        assertEquals(37.635566, atm.getLongitude(), 1e-9);
        assertEquals(1535, atm.getDistance());
        assertEquals(1, atm.getStatus());
        assertSame(MapPoint.PointType.BRANCH, points.get(points.size() - 1).getType());
        // The filtered call with 0 and null must return as many points as the unfiltered one.
        assertEquals(points.size(), fake.getPointsFiltered("55.7", "37.6", 0, null).getPoints().size());

        ContactsResponse contacts = fake.getContacts();
        // Contacts carry a caption and a URL, both compared as exact strings.
        assertEquals("Call us", contacts.getCaption());
        assertEquals("http://www.acme.example/contact/global-hq/", contacts.getUrl());
    }

    /**
     * Linear search in list order; the first operation whose uid equals the given one is returned,
     * and a missing uid fails the test with that uid.
     */
    private static Operation byUid(List<Operation> operations, String uid) {
        for (Operation operation : operations) {
            if (uid.equals(operation.getUid())) {
                return operation;
            }
        }
        throw new AssertionError("no operation " + uid);
    }
}
