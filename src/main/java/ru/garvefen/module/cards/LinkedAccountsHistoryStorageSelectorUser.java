/*
 * Module registered as historyStorageSelector_linkedAccounts that offers a linked-accounts screen
 * for history storage selection, with the LINKED_ACCOUNT type, the linked-accounts title and an
 * empty CardsListFragment.
 */
package ru.garvefen.module.cards;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;
import ru.garvefen.mobilebanksdk.modulity.module.Switchable;
import ru.garvefen.module.cards.fragments.CardsListFragment;

@ModuleId(value = "historyStorageSelector_linkedAccounts")
public class LinkedAccountsHistoryStorageSelectorUser implements Switchable, ScreenModule {

    @Override
    public AccountType getAccountType() {
        return AccountType.LINKED_ACCOUNT;
    }

    @Override
    public Fragment getFragment() {
        return CardsListFragment.newEmptyInstance();
    }

    @Override
    public int getTitleRes() {
        return R.string.linked_accounts;
    }

    @Override
    public boolean isActive() {
        // Uses the same card_history check as the card history module, so both modules are active
        // or inactive together.
        return AccessChecker.hasNoAttribute("card_history");
    }
}
