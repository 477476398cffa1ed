package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.garvefen.mobilebank.android.LoginSteps.tap;
import static ru.garvefen.mobilebank.android.LoginSteps.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.cards.FakeWebServiceStorage;
import ru.garvefen.mobilebanksdk.endpoint.BankRestClient;
import ru.garvefen.mobilebanksdk.http.WebService;

/** Jobs 17-22: the settings list and its pages, opened from the side menu after login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppHost host = new AppHost();

    @After
    public void restoreThePassword() {
        FakeWebServiceStorage.getInstance().setPinCode(LoginSteps.PASSWORD);
    }

    private Activity openSettings() {
        LoginSteps.logIn(host);
        return LoginSteps.openMenuItem(host, R.string.settings);
    }

    /** Taps the settings row with the given title. */
    private Activity openPage(int titleRes) {
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.recycler);
        String title = host.current().getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                row.performClick();
                return host.run(Duration.ofSeconds(2));
            }
        }
        throw new AssertionError("No settings row " + title);
    }

    @Test
    public void listsTheSettingsPages() {
        Activity settings = openSettings();

        List<String> texts = host.visibleTexts();
        for (int title : new int[]{R.string.password, R.string.settings_security, R.string.menu,
                R.string.menu_devices}) {
            assertTrue(texts.contains(settings.getString(title)));
        }
        // the language module's row beside the list's own
        assertTrue(texts.contains(settings.getString(R.string.language)));
    }

    @Test
    public void changesThePassword() {
        Activity settings = openSettings();
        openPage(R.string.password);
        type(host, R.id.current_password, LoginSteps.PASSWORD);
        type(host, R.id.new_password, "abcdef12q");
        type(host, R.id.confirm_password, "abcdef21q");
        tap(host, R.id.confirm_button);
        assertEquals(settings.getString(R.string.error_req_pass),
                ((TextView) settings.findViewById(R.id.confirm_password)).getError().toString());

        type(host, R.id.confirm_password, "abcdef12q");
        tap(host, R.id.confirm_button);
        assertTrue(host.visibleTexts().contains(settings.getString(R.string.menu_devices)));

        LoginSteps.openMenuItem(host, R.string.logout);
        LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class, LoginSteps.enterPassword(host, LoginSteps.PASSWORD).getClass());
        assertEquals(MainActivity.class, LoginSteps.enterPassword(host, "abcdef12q").getClass());
    }

    @Test
    public void hidesTheBalancesOnTheMainScreen() {
        openSettings();
        openPage(R.string.settings_security);
        ((CompoundButton) host.current().findViewById(R.id.switch_balance_visibility)).setChecked(false);

        host.current().onBackPressed();
        host.run(Duration.ofSeconds(1));
        host.current().onBackPressed();
        Activity main = host.run(Duration.ofSeconds(2));

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(main.findViewById(R.id.widget_card_balance_value_cap).isShown());
        assertEquals(0f, main.findViewById(R.id.widget_card_balance_value).getAlpha(), 0f);
    }

    @Test
    public void choosesTheSideMenuItems() {
        Activity settings = openSettings();
        openPage(R.string.menu);
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recycler);
        String news = settings.getString(R.string.news);
        CompoundButton newsSwitch = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (news.equals(((TextView) row.findViewById(R.id.text_name)).getText().toString())) {
                newsSwitch = (CompoundButton) row.findViewById(R.id.switch_item);
            }
        }
        newsSwitch.setChecked(false);

        ListView menu = (ListView) settings.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            assertFalse(news.equals(LoginSteps.firstText(menu.getAdapter().getView(i, null, menu))));
        }
    }

    @Test
    public void removesATrustedDevice() {
        removeDevice("Sony C6603");
        assertTrue(host.visibleTexts().contains("iPhone 6 Minus"));
    }

    @Test
    public void removesATrustedDeviceAtTheServer() throws Exception {
        BankServer server = AppHost.serverMode();
        try {
            removeDevice("SEMC LT22i");
        } finally {
            AppHost.fakeMode(server);
        }
    }

    /** Opens the trusted devices, selects the named one, deletes it and checks that it went. */
    private void removeDevice(String device) {
        Activity settings = openSettings();
        openPage(R.string.menu_devices);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(device));
        ListView devices = (ListView) settings.findViewById(R.id.listView);
        for (int i = 0; i < devices.getChildCount(); i++) {
            TextView name = (TextView) devices.getChildAt(i).findViewById(R.id.title);
            if (name != null && device.equals(name.getText().toString())) {
                devices.setItemChecked(i, true);
            }
        }
        host.run(Duration.ofSeconds(1));

        tap(host, R.id.action_delete);

        assertFalse(host.visibleTexts().contains(device));
    }

    @Test
    public void chosenLanguageSurvivesTheRestart() {
        chooseRussianAndRestart();
    }

    @Test
    public void chosenLanguageSurvivesTheRestartAtTheServer() throws Exception {
        BankServer server = AppHost.serverMode();
        try {
            chooseRussianAndRestart();
            assertTrue(WebService.getWebService() instanceof BankRestClient);
        } finally {
            AppHost.fakeMode(server);
        }
    }

    private void chooseRussianAndRestart() {
        Activity settings = openSettings();
        openPage(R.string.language);
        tap(host, R.id.text_language);
        LoginSteps.chooseInDialog(host, "Русский");
        assertTrue(host.visibleTexts().contains(settings.getString(R.string.restart_for_changing_language)));
        LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);
        Activity login = LoginSteps.untilLoginScreen(host);

        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("ru", login.getResources().getConfiguration().locale.getLanguage());
        LoginSteps.enterPassword(host, LoginSteps.PASSWORD);
        LoginSteps.openMenuItem(host, R.string.settings);
        openPage(R.string.language);
        assertTrue(host.visibleTexts().contains("Русский"));
    }
}
