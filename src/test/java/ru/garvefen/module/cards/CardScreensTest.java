package ru.garvefen.module.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector.StorageSelectorActivity;
import ru.garvefen.mobilebanksdk.cards.FakeWebServiceStorage;
import ru.garvefen.module.cards.activity.CardDetailActivity;
import ru.garvefen.module.cards.activity.CardFullDetailActivity;
import ru.garvefen.module.cards.activity.CardsActivity;
import ru.garvefen.module.cards.activity.NonFinancialCardDetailActivity;

/** Jobs 24-27, 29, 32 and 33: the cards list, a card's details and history, the mini statement,
 * rename, OTP, full details, non-financial cards. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
    private final AppHost host = new AppHost();

    @Test
    public void cardsListShowsTheCardsAndOpensANonFinancialCard() {
        Activity cards = CardSteps.openCards(host);

        assertEquals(CardsActivity.class, cards.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(CardSteps.FIRST_CARD));
        assertTrue(host.visibleTexts().contains("206,206,400.00 Currency rub"));

        Activity card = CardSteps.openListRow(host, "111122******4444");

        assertEquals(NonFinancialCardDetailActivity.class, card.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Priority pass"));
    }

    @Test
    public void cardDetailsShowTheCardAndItsHistoryAndReloadWhenPulled() {
        CardSteps.openCards(host);
        Activity details = CardSteps.openListRow(host, CardSteps.FIRST_CARD);

        assertEquals(CardDetailActivity.class, details.getClass());
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.contains("CARD HOLDER1"));
        assertTrue(texts.contains(details.getString(R.string.card_status_valid)));
        // the history page under the header
        assertTrue(texts.toString(), CardSteps.allTexts(host).contains("Transferring"));

        // the bank changes the card's status meanwhile; a pull on the screen shows it
        FakeWebServiceStorage.getInstance().updateCard("64", null, 20, null, null);
        try {
            pullDown((SwipeRefreshLayout) details.findViewById(R.id.refresh_layout));
            host.run(Duration.ofSeconds(2));
            assertTrue(host.visibleTexts().contains(details.getString(R.string.card_status_temp_block)));
        } finally {
            FakeWebServiceStorage.getInstance().updateCard("64", null, 0, null, null);
        }
    }

    @Test
    @Config(shadows = MiniStatementMenuShadow.class)
    public void miniStatementPicksACardInTheHistorySelectorAndShowsItsHistory() {
        ru.garvefen.mobilebank.android.LoginSteps.logIn(host);
        // the Kassa side menu's entry opens StatementActivity, which hands over to the selector
        Activity selector = ru.garvefen.mobilebank.android.LoginSteps.openMenuItem(host,
                ru.garvefen.mobilebank.dayhanbank2.R.string.mini_statement);

        assertEquals(StorageSelectorActivity.class, selector.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(CardSteps.SECOND_CARD));

        Activity statement = CardSteps.openListRow(host, CardSteps.SECOND_CARD);

        assertEquals(CardDetailActivity.class, statement.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(statement.getString(R.string.mini_statement)));
        assertTrue(CardSteps.allTexts(host).toString(), CardSteps.allTexts(host).contains("Transferring"));
    }

    @Test
    public void renamedCardShowsItsNewNameInTheDetailsAndTheList() {
        CardSteps.openCards(host);
        Activity details = CardSteps.openListRow(host, CardSteps.THIRD_CARD);
        try {
            details.findViewById(R.id.rename_icon).performClick();
            host.run(Duration.ofMillis(500));
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_name)).setText("Travel");
            ShadowDialog.getLatestDialog().findViewById(R.id.rename_button).performClick();
            host.run(Duration.ofSeconds(2));

            assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Travel"));
            host.run(Duration.ofMillis(100));
            ru.garvefen.mobilebank.android.LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.cards);
            assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Travel  *0069"));
        } finally {
            FakeWebServiceStorage.getInstance().updateCard("69", "", null, null, null);
            ru.garvefen.mobilebanksdk.config.CacheHelpers.CacheLoader.loadCard("69");
        }
    }

    @Test
    public void cardWithoutPinGetsAnOtpOnRequest() {
        CardSteps.openCards(host);
        Activity details = CardSteps.openListRow(host, CardSteps.FIRST_CARD);
        CardSteps.openCardMenu(host);
        CardSteps.chooseFromCardMenu(host, R.string.request_otp);

        assertTrue(host.visibleTexts().toString(),
                host.visibleTexts().contains(details.getString(R.string.alert_otp_requested_title)));
    }

    @Test
    public void fullDetailsListTheCardsParameters() {
        CardSteps.openCards(host);
        CardSteps.openListRow(host, CardSteps.FIRST_CARD);
        CardSteps.openCardMenu(host);
        Activity full = CardSteps.chooseFromCardMenu(host, R.string.full_details);

        assertEquals(CardFullDetailActivity.class, full.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Hold amount"));
        assertTrue(host.visibleTexts().contains("1,000.00 Currency rub"));
    }

    /**
     * What the layout does when a finger pulls it down: it calls the listener registered with it
     * (Robolectric runs no view animation, and the layout calls it when its spinner's ends).
     */
    private static void pullDown(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
