package ru.garvefen.mobilebanksdk.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

import ru.garvefen.mobilebanksdk.dto.JsonMapper;

import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.Card;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.dto.common.field.DateField;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;

/**
 * The fake backend's JSON parses into the DTOs with the values the screens show. The fakes are left
 * out of the build for now, so their literals are read from their sources (they are local to the
 * methods that parse them); SampleJson's are read from the class.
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
    public void checkAndExecuteResponsesParse() throws Exception {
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

    /**
     * Operations, providers and payment steps are left out of the build while AccountFilter waits
     * for ItemFilter (and through it the network layer), so they are reached by name and skipped
     * until they are built.
     */
    @Test
    public void operationsParse() throws Exception {
        List<?> templates = (List<?>) call(parseBuilt(literal("FakeWebServiceStorage.java",
                "TemplateResponse templateResponse"), "response.TemplateResponse"), "getTemplates");
        assertEquals(4, templates.size());
        Object repayment = templates.get(0);
        assertEquals("RepaymentOperation", repayment.getClass().getSimpleName());
        assertEquals("repayment", call(repayment, "getType"));
        assertEquals(new BigDecimal(7000), call(repayment, "getAmount"));
        Object transfer = templates.get(1);
        assertEquals("transfer", call(transfer, "getType"));
        assertEquals("68", call(transfer, "getTargetId"));
        Object payment = templates.get(2);
        assertEquals("payment", call(payment, "getType"));
        assertEquals("Verizon", call(payment, "getProviderName"));
        assertEquals("138", call(payment, "getPid"));
        Object param = ((List<?>) call(payment, "getParams")).get(0);
        assertEquals("PHONE", String.valueOf(call(param, "getType")));
        assertEquals("+70000000001", call(param, "getValue"));
        Object status = ((List<?>) call(payment, "getOperationStatuses")).get(1);
        assertEquals("CANCELLED", String.valueOf(call(status, "getType")));
    }

    @Test
    public void paymentProvidersParse() throws Exception {
        List<PaymentCategory> categories = parse(literal("FakePaymentService.java", "String json ="),
                PaymentCategoriesResponse.class).getCategories();
        assertEquals(6, categories.size());
        assertEquals("Mobile phone", categories.get(0).getName());
        assertEquals("66", categories.get(0).getCid());
        assertEquals(4, categories.get(2).getRids().size());

        List<?> providers = (List<?>) call(parseBuilt(literal("FakePaymentService.java",
                "String providerJSON ="), "response.PaymentProvidersResponse"), "getProviders");
        assertEquals(6, providers.size());
        Object phone = providers.get(0);
        assertEquals("static", call(call(phone, "getScenario"), "getValue"));
        assertEquals("+7 (xxx) xxx-xx-xx", call(((List<?>) call(phone, "getParams")).get(0), "getPattern"));
        List<?> params = (List<?>) call(providers.get(2), "getParams");
        assertEquals("SELECT", String.valueOf(call(params.get(0), "getType")));
        assertEquals("value 2", call(((List<?>) call(params.get(0), "getSelectionList")).get(1), "getValue"));
        assertEquals("MONTHYEAR", String.valueOf(call(params.get(3), "getType")));
        assertEquals("10.2010", call(params.get(3), "getValue"));
        assertEquals("custom", call(call(providers.get(4), "getScenario"), "getValue"));
        assertEquals("gibdd", call(providers.get(4), "getCustomScenario"));

        Object step = parseBuilt(literal("FakePaymentService.java", "String testPaymentStepNext ="),
                "response.PaymentStepResponse");
        Object screen = step.getClass().getField("step").get(step);
        assertEquals("dataCapture", String.valueOf(screen.getClass().getField("type").get(screen)));
        List<?> fields = (List<?>) screen.getClass().getField("fields").get(screen);
        assertEquals("DateTimeField", fields.get(4).getClass().getSimpleName());
        assertEquals("SelectField", fields.get(6).getClass().getSimpleName());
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

    private static <T> T parse(String json, Class<T> type) throws IOException {
        return JsonMapper.getMapper().readValue(json, type);
    }

    /**
     * Parses into the DTO named under ru.garvefen.mobilebanksdk.dto; skips the test while the
     * class is left out of the build.
     */
    private static Object parseBuilt(String json, String dto) throws IOException {
        Class<?> type;
        try {
            type = Class.forName("ru.garvefen.mobilebanksdk.dto." + dto);
        } catch (ClassNotFoundException e) {
            type = null;
        }
        assumeTrue(dto + " is not built yet", type != null);
        return parse(json, type);
    }

    private static Object call(Object target, String getter) throws Exception {
        return target.getClass().getMethod(getter).invoke(target);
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
