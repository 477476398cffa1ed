package ru.garvefen.mobilebanksdk.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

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
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;

/**
 * The fake backend's JSON parses into the DTOs with the values the screens show. The literals are
 * read from the fakes' sources (they are local to the methods that parse them) and from SampleJson.
 */
public class FakeBackendJsonTest {

    private static final String CARDS = "src/main/java/ru/garvefen/mobilebanksdk/cards/";

    @Test
    public void cardsAndAccountsParse() throws Exception {
        CardsNonFinancialResponse cards = parse(literal("FakeWebServiceStorage.java",
                "CardsNonFinancialResponse cardsResponse"), CardsNonFinancialResponse.class);
        assertEquals(4, cards.cards.size());
        assertEquals("111122******4444", cards.cards.get(0).number);
        assertSame(Card.CardStatus.EXPIRED, cards.cards.get(0).status);
        assertSame(Card.CardType.IAPA, cards.cards.get(2).type);

        List<Account> accounts = parse(literal("FakeWebServiceStorage.java", "AccountsResponse result"),
                AccountsResponse.class).getAccounts();
        assertEquals(13, accounts.size());
        Account first = accounts.get(0);
        assertEquals("40817810900001120760", first.getNumber());
        assertEquals(new BigDecimal("10400158.27"), first.getBalance());
        assertSame(Account.Kind.CHECKING, first.getType());
        assertTrue(first.isStateActive());
        assertFalse(accounts.get(2).isStateActive());
        assertEquals("Dynamic Deposit", accounts.get(3).getName());
        assertSame(Account.Kind.DEPOSIT, accounts.get(3).getType());
        assertSame(Account.ActiveStatus.NO, accounts.get(3).getActive());
        assertSame(Account.Kind.LOYALTY, accounts.get(9).getType());
        assertSame(Account.ActiveStatus.YES, accounts.get(9).getActive());

        CardRestrictionsResponse restrictions = parse(literal("FakeWebServiceStorage.java",
                "// operation types and regions"), CardRestrictionsResponse.class);
        assertEquals("CASHING", restrictions.getOpTypes().get(1).getUid());
        assertEquals("Russia", restrictions.getRegions().get(0).getName());
    }

    @Test
    public void operationsParse() throws Exception {
        List<Operation> templates = parse(literal("FakeWebServiceStorage.java",
                "TemplateResponse templateResponse"), TemplateResponse.class).getTemplates();
        assertEquals(4, templates.size());
        assertTrue(templates.get(0) instanceof RepaymentOperation);
        assertEquals("repayment", templates.get(0).getType());
        assertEquals(new BigDecimal(7000), templates.get(0).getAmount());
        TransferOperation transfer = (TransferOperation) templates.get(1);
        assertEquals("transfer", transfer.getType());
        assertEquals("68", transfer.getTargetId());
        PaymentOperation payment = (PaymentOperation) templates.get(2);
        assertEquals("payment", payment.getType());
        assertEquals("Verizon", payment.getProviderName());
        assertEquals("138", payment.getPid());
        assertSame(ParameterDescriptor.Type.PHONE, payment.getParams().get(0).getType());
        assertEquals("+70000000001", payment.getParams().get(0).getValue());
        assertSame(OperationStatus.StatusType.CANCELLED, payment.getOperationStatuses().get(1).getType());

        PaymentCheckResponse check = parse(SampleJson.transferConfirmJson, PaymentCheckResponse.class);
        assertSame(ConfirmationRequest.ConfirmationStrategy.OTP, check.getConfirmReq().getType());
        List<OperationDetail> details = check.getDetails();
        assertEquals("amount", details.get(0).getId());
        assertTrue(details.get(1) instanceof DateField);

        CommonExecuteResponse execute = parse(SampleJson.recentExecuteJson, CommonExecuteResponse.class);
        assertEquals("5593", execute.getAuthid());
        assertEquals("1036", execute.getRecentOpId());
        assertEquals("2027", execute.getTransRef());
        assertEquals(new BigDecimal("0.10"), execute.getFee());
        assertTrue(execute.isConfirmationRequired());
    }

    @Test
    public void paymentProvidersParse() throws Exception {
        List<PaymentCategory> categories = parse(literal("FakePaymentService.java", "String json ="),
                PaymentCategoriesResponse.class).getCategories();
        assertEquals(6, categories.size());
        assertEquals("Mobile phone", categories.get(0).getName());
        assertEquals(3, categories.get(0).getCount());
        assertEquals(4, categories.get(2).getRids().size());

        List<PaymentProvider> providers = parse(literal("FakePaymentService.java", "String providerJSON ="),
                PaymentProvidersResponse.class).getProviders();
        assertEquals(6, providers.size());
        PaymentProvider phone = providers.get(0);
        assertSame(PaymentProvider.Scenario.STATIC, phone.getScenario());
        assertEquals("+7 (xxx) xxx-xx-xx", phone.getParams().get(0).getPattern());
        List<ParameterDescriptor> params = providers.get(2).getParams();
        assertSame(ParameterDescriptor.Type.SELECT, params.get(0).getType());
        assertEquals("value 2", params.get(0).getSelectionList().get(1).getValue());
        assertSame(ParameterDescriptor.Type.MONTH_YEAR, params.get(3).getType());
        assertEquals("10.2010", params.get(3).getValue());
        assertSame(PaymentProvider.Scenario.CUSTOM, providers.get(4).getScenario());
        assertEquals("gibdd", providers.get(4).getCustomScenario());

        Screen step = parse(literal("FakePaymentService.java", "String testPaymentStepNext ="),
                PaymentStepResponse.class).step;
        assertSame(Screen.ScreenType.DATA_CAPTURE, step.type);
        assertTrue(step.fields.get(4) instanceof DateTimeField);
        assertEquals("dickson", ((SelectField) step.fields.get(6)).selectionList.get(0).getValue());
        Screen finish = parse(literal("FakePaymentService.java", "String testPaymentStepFinish ="),
                PaymentStepResponse.class).step;
        assertSame(Screen.ScreenType.FINISH, finish.type);
    }

    @Test
    public void mapPointsAndInfoParse() throws Exception {
        List<MapPoint> points = parse(literal("FakeWebServiceStorage.java", "public List<MapPoint> getPoints()"),
                PointsResponse.class).getPoints();
        MapPoint atm = points.get(0);
        assertEquals("ATM 1", atm.getName());
        assertSame(MapPoint.PointType.ATM, atm.getType());
        assertEquals(55.743411, atm.getLatitude(), 1e-9);
        assertEquals(37.635566, atm.getLongitude(), 1e-9);
        assertEquals(1535, atm.getDistance());
        assertEquals(1, atm.getStatus());
        MapPoint branch = points.get(points.size() - 1);
        assertSame(MapPoint.PointType.BRANCH, branch.getType());

        ContactsResponse contacts = parse(literal("InfoService.java", "public ContactsResponse getContacts()"),
                ContactsResponse.class);
        assertEquals("Call us", contacts.getCaption());
        assertNotNull(contacts.getUrl());
    }

    /**
     * The project's JsonMapper when it is built, else a mapper set up as it is: unknown properties
     * ignored.
     */
    private static <T> T parse(String json, Class<T> type) throws Exception {
        ObjectMapper mapper;
        try {
            mapper = (ObjectMapper) Class.forName("ru.garvefen.mobilebanksdk.dto.JsonMapper")
                    .getMethod("getMapper").invoke(null);
        } catch (ClassNotFoundException e) {
            mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mapper.readValue(json, type);
    }

    /**
     * The first string expression ("..." + "..." ...) after the anchor in a fake's source.
     */
    private static String literal(String file, String anchor) throws IOException {
        String source = new String(Files.readAllBytes(Paths.get(CARDS + file)), StandardCharsets.UTF_8);
        int at = source.indexOf(anchor);
        assertTrue(anchor, at >= 0);
        int i = source.indexOf('"', at);
        StringBuilder text = new StringBuilder();
        while (true) {
            for (i++; source.charAt(i) != '"'; i++) {
                char c = source.charAt(i);
                if (c == '\\') {
                    c = source.charAt(++i);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(source.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    }
                }
                text.append(c);
            }
            int next = skipBlanks(source, i + 1);
            if (source.charAt(next) != '+') {
                return text.toString();
            }
            i = skipBlanks(source, next + 1);
        }
    }

    private static int skipBlanks(String source, int i) {
        while (Character.isWhitespace(source.charAt(i))) {
            i++;
        }
        return i;
    }
}
