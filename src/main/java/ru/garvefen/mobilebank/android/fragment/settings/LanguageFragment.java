/*
 * Shows the current app language and lets the user pick another one from a dialog. A choice is
 * saved only after the user confirms a restart, and then the session is logged out and the app
 * restarted. The selectable locales come from SupportedLanguages.LANGUAGES. For every flavor
 * except BOA, an extra system language entry comes first and is stored as a null language.
 * findCurrentLocale maps the saved language to one of those locales for the initial text.
 */
package ru.garvefen.mobilebank.android.fragment.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebank.android.SupportedLanguages;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.display.LocaleHelper;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.support.SessionManager;

public class LanguageFragment extends BaseFragment {

    private TextView languageText;
    /**
     * Built by loadLocales in the order of SupportedLanguages.LANGUAGES; dialog indices and the
     * fallback in findCurrentLocale depend on that order.
     */
    private List<Locale> locales = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_language_settings, null);
        bindViews(v);

        // Locales must be loaded before findCurrentLocale runs, because it returns null for an
        // empty list.
        loadLocales();
        updateLanguageText(findCurrentLocale());
        languageText.setOnClickListener(this::onLanguageClick);
        return v;
    }

    private void onLanguageClick(View clicked) {
        showLanguageDialog();
    }

    private void loadLocales() {
        for (String locale: SupportedLanguages.LANGUAGES) {
            locales.add(new Locale(locale));
        }
    }

    private void bindViews(View view) {
        languageText = (TextView) view.findViewById(R.id.text_language);
    }

    private void showLanguageDialog() {
        List<String> items = new ArrayList<>(locales.size() + 1);
        if (BankFlavor.getCurrent() != BankFlavor.BOA) {
            items.add(getString(R.string.system_language));
        }
        for (Locale locale: locales) {
            // Each name is shown in its own language, so a German locale is listed as Deutsch.
            String capitalized = capitalize(locale.getDisplayLanguage(locale));
            items.add(capitalized);
        }
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(getContext());
        adBuilder.setItems(items.toArray(new CharSequence[items.size()]), this::onLanguageSelected);

        adBuilder.create().show();
    }

    private void onLanguageSelected(DialogInterface dialog, int item) {
        Locale locale;
        // The first item is the system language only when that entry is shown
        if (item == 0 && BankFlavor.getCurrent() != BankFlavor.BOA) {
            locale = null;
        } else {
            // Without BOA the index is shifted by one for the system entry: with locales [a, b],
            // items are [system, a, b], so item 2 becomes index 1, which is b.
            locale = locales.get(BankFlavor.getCurrent() == BankFlavor.BOA ? item : --item);
        }
        chooseLanguage(locale);
    }

    /**
     * Upper-cases the first character with the default locale and keeps the rest, so "english"
     * becomes "English"; null stays null.
     */
    private String capitalize(String line) {
        if (line == null) {
            return null;
        }
        String first = line.substring(0, 1).toUpperCase();
        return line.length() > 1 ? first + line.substring(1, line.length()) : first;
    }

    @Nullable
    private Locale findCurrentLocale() {
        if (locales.isEmpty()) {
            return null;
        }
        String appLanguage = CapabilitiesCache.getAppLanguage(BaseBankApplication.getAppContext());
        if (appLanguage == null) {
            return null;
        }
        for (Locale locale: locales) {
            if (appLanguage.equals(locale.getLanguage())) {
                return locale;
            }
        }
        return locales.get(0);
    }

    private void chooseLanguage(Locale locale) {
        // Nothing changes until the user confirms the restart dialog; cancelling leaves the saved
        // language as it was.
        showRestartDialog((dialog, which) -> applyLanguage(locale, dialog, which));
    }

    private void applyLanguage(Locale locale, DialogInterface dialog, int which) {
        updateLanguageText(locale);
        // A null locale stores null, which findCurrentLocale later reads as the system language.
        String locToSet = locale == null ? null : locale.getLanguage();
        CapabilitiesCache.setAppLanguage(locToSet);

        // logoutAndRestart ends the session and is given restartApp as the callback, which
        // restarts through LocaleHelper.
        SessionManager
                .logoutAndRestart(getActivity(), true, LanguageFragment::restartApp);
    }

    private static void restartApp() {
        LocaleHelper.restart();
    }

    private void updateLanguageText(Locale locale) {
        if (locale == null) {
            languageText.setText(R.string.system_language);
        } else {
            languageText.setText(capitalize(locale.getDisplayLanguage(locale)));
        }
    }

    private void showRestartDialog(DialogInterface.OnClickListener listener) {
        DialogHelper.showConfirmation(getContext(), -1, R.string.restart_for_changing_language,
                listener, null);
    }
}
