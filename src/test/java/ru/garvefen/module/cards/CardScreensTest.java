/*
 * Drives the card screens end to end under Robolectric. Each test logs in through CardSteps, taps
 * its way to a card, and checks the texts that the AppHost reports as visible. Time passes only
 * through host.run, so every tap or dialog button is followed by a run long enough for the fake
 * backend's answer to appear. Two tests change the FakeWebServiceStorage reached through
 * getInstance, one a card's status and one a card's name, and put it back in a finally block so
 * other tests do not see what is left in it. pullDown calls SwipeRefreshLayout's private listener
 * directly because no real gesture reaches it here.
 */
package ru.garvefen.module.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
    /**
     * JUnit builds a new instance for every test method, so each test starts with its own host and
     * no screens carry over.
     */
    private final AppHost host = new AppHost();

    @Test
    public void cardsListShowsTheCardsAndOpensANonFinancialCard() {
        Activity cards = CardSteps.openCards(host);

        assertEquals(CardsActivity.class, cards.getClass());
        // The failure message lists every visible text, so a failed check shows what the screen
        // held instead.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(CardSteps.FIRST_CARD));
        // The balance appears with grouping commas, two decimals and the currency label after it.
        assertTrue(host.visibleTexts().contains("206,206,400.00 Currency rub"));

        // openListRow matches the number of the row's value with equals, so the masked form must
        // match exactly, stars included.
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
        // The status is compared with the string resource rather than a literal, so the check
        // holds whatever locale the resources resolve to.
        assertTrue(texts.contains(details.getString(R.string.card_status_valid)));
        // the history page under the header
        assertTrue(texts.toString(), CardSteps.allTexts(host).contains("Transferring"));

        // the bank changes the card's status meanwhile; a pull on the screen shows it
        FakeWebServiceStorage.getInstance().updateCard("64", null, 20, null, null);
        // Card "64" matches the last digits of FIRST_CARD. Status 20 is expected to show as a
        // temporary block, and the finally block sets status 0 again even when the assertion
        // fails.
        try {
            // The reload starts through the layout's own refresh listener, reached the way a
            // finished pull would reach it.
            pullDown((SwipeRefreshLayout) details.findViewById(R.id.refresh_layout));
            // Two seconds lets the reload finish and the status row redraw before the check.
            host.run(Duration.ofSeconds(2));
            assertTrue(host.visibleTexts().contains(details.getString(R.string.card_status_temp_block)));
        } finally {
            FakeWebServiceStorage.getInstance().updateCard("64", null, 0, null, null);
        }
    }

    @Test
    public void historyPeriodLeavesOutOlderOperationsUntilAllIsChosen() {
        CardSteps.openCards(host);
        Activity details = CardSteps.openListRow(host, CardSteps.FIRST_CARD);
        ViewPager pager = (ViewPager) details.findViewById(R.id.view_pager);
        // The pager's current fragment is the history page, and its view holds both the period
        // filter and the operations list.
        View page = ((CardDetailActivity.CardPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem()).getView();
        assertTrue(shows(page, "Transferring"));

        // from a week ago to today: the card's operations of 2015 fall outside
        AppHost.tap(segment(page, details.getString(R.string.week)));
        // Each filter change is followed by a run so that the reload reaches the list before the
        // next step.
        host.run(Duration.ofSeconds(1));
        // The end-date button opens a date dialog, which becomes the latest dialog. Its positive
        // button confirms the date it offers and reloads the history for that range.
        AppHost.tap(page.findViewById(R.id.button_date_end));
        host.run(Duration.ofMillis(300));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofSeconds(2));
        assertFalse(shows(page, "Transferring"));

        // Choosing All lifts the date bounds, so the older operation returns.
        AppHost.tap(segment(page, details.getString(R.string.all)));
        host.run(Duration.ofSeconds(2));
        assertTrue(shows(page, "Transferring"));
    }

    /** Whether the history page, with all its rows laid out, shows this text. */
    private boolean shows(View page, String text) {
        // the list lays out its rows anew, as on the phone's next frame
        page.findViewById(R.id.list).requestLayout();
        // allTexts is called here only for its side effect. It lays the whole window out 4000
        // pixels tall so that every row of the list is bound. Its returned list is dropped, and
        // findText then searches only this page.
        CardSteps.allTexts(host);
        return CardSteps.findText(page, text);
    }

    /** The segment of the history page's period filter that shows this word. */
    private static View segment(View page, String word) {
        // Every child of the filter group is cast to TextView, so a child of another type ends in
        // a ClassCastException.
        ViewGroup group = (ViewGroup) page.findViewById(R.id.periodFilterGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (word.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return group.getChildAt(i);
            }
        }
        // This is reached when no segment's label equals the resource string exactly.
        throw new AssertionError("No segment " + word);
    }

    /**
     * The shadow rewrites module.properties as the assets are read, so the side menu after login
     * carries the mini statement entry.
     */
    @Test
    @Config(shadows = MiniStatementMenuShadow.class)
    public void miniStatementPicksACardInTheHistorySelectorAndShowsItsHistory() {
        ru.garvefen.mobilebank.android.LoginSteps.logIn(host);
        // the Kassa side menu's entry opens StatementActivity, which hands over to the selector
        Activity selector = ru.garvefen.mobilebank.android.LoginSteps.openMenuItem(host,
                ru.garvefen.mobilebank.dayhanbank2.R.string.mini_statement);

        // The menu entry ends on the storage selector rather than on a statement, and picking a
        // card there leads on to the statement.
        assertEquals(StorageSelectorActivity.class, selector.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(CardSteps.SECOND_CARD));

        Activity statement = CardSteps.openListRow(host, CardSteps.SECOND_CARD);

        // The statement reuses CardDetailActivity; the check below tells it apart by its mini
        // statement title.
        assertEquals(CardDetailActivity.class, statement.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(statement.getString(R.string.mini_statement)));
        // Each allTexts call lays the window out again, once for the message and once for the
        // check.
        assertTrue(CardSteps.allTexts(host).toString(), CardSteps.allTexts(host).contains("Transferring"));
    }

    @Test
    public void renamedCardShowsItsNewNameInTheDetailsAndTheList() {
        CardSteps.openCards(host);
        Activity details = CardSteps.openListRow(host, CardSteps.THIRD_CARD);
        // The try block covers every step, so the finally block restores the name even when a step
        // fails midway.
        try {
            // The icon opens the rename dialog. The half-second run lets it show before
            // ShadowDialog.getLatestDialog is read.
            details.findViewById(R.id.rename_icon).performClick();
            host.run(Duration.ofMillis(500));
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_name)).setText("Travel");
            ShadowDialog.getLatestDialog().findViewById(R.id.rename_button).performClick();
            host.run(Duration.ofSeconds(2));

            assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Travel"));
            host.run(Duration.ofMillis(100));
            ru.garvefen.mobilebank.android.LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.cards);
            // In the list the new name is followed by two spaces, a star and the last four digits,
            // for example "Travel  *0069" for THIRD_CARD.
            assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Travel  *0069"));
        } finally {
            // Card "69" matches THIRD_CARD's last digits. Both the stored name and the cached card
            // are reset, so later tests do not read "Travel" from either.
            FakeWebServiceStorage.getInstance().updateCard("69", "", null, null, null);
            ru.garvefen.mobilebanksdk.config.CacheHelpers.CacheLoader.invalidateCard("69");
        }
    }

    @Test
    public void cardWithoutPinGetsAnOtpOnRequest() {
        CardSteps.openCards(host);
        Activity details = CardSteps.openListRow(host, CardSteps.FIRST_CARD);
        CardSteps.openCardMenu(host);
        // chooseFromCardMenu finds the menu button whose label equals the request_otp string.
        CardSteps.chooseFromCardMenu(host, R.string.request_otp);

        // The request ends in an alert, and its title is looked for among the visible texts.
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
        // This is the hold amount's value in the same grouped format as the list's balances.
        assertTrue(host.visibleTexts().contains("1,000.00 Currency rub"));
        // the rows stand one under another, each of them seen
        ViewGroup rows = (ViewGroup) full.findViewById(R.id.parameters);
        // Each parameter row is checked on its own, so a row laid out but hidden or pushed off
        // screen fails the test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(AppHost.seen(rows.getChildAt(i)));
        }
    }

    /**
     * What the layout does when a finger pulls it down: it calls the listener registered with it
     * (Robolectric runs no view animation, and the layout calls it when its spinner's ends).
     */
    private static void pullDown(SwipeRefreshLayout layout) {
        try {
            // mListener is the support library's private field for the listener given to
            // setOnRefreshListener. Reading it depends on that field keeping its name.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The layout is put into its refreshing state before the listener runs, matching the
            // state a real pull leaves it in.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes an IllegalStateException that fails the
            // test, with the reflective cause attached.
            throw new IllegalStateException(e);
        }
    }
}
