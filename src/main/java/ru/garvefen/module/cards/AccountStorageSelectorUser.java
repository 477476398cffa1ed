/*
 * Supplies the account list as a storage choice. For a menu item of the account type, it looks up
 * the account whose ID is in the item's title and turns it into a menu entry; when the user picks
 * a storage, it builds the accounts list fragment. createDataSource returns an Observable that
 * does the lookup on each response it delivers.
 */
package ru.garvefen.module.cards;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.utils.AccountListUtils;
import ru.garvefen.module.cards.fragments.CardsListFragment;
import rx.Observable;

@ModuleId(value = "storageSelector_accounts")
public class AccountStorageSelectorUser implements FragmentModule {

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT;
    }

    @Nullable
    @Override
    public Observable<MenuEntry> createDataSource(MenuItem2 item) {

        // Handles only menu items of the account type; others get null.
        if (item.getPayload() != getAccountType()) return null;

        // Fetches the accounts with AccountsResponse.EXPIRE_TIME passed along and maps each
        // response to one entry, so the lookup runs only when the Observable delivers.
        return WebService.getAccounts(AccountsResponse.EXPIRE_TIME)
                .map(accounts -> findEntry(item, accounts));
    }

    private static MenuEntry findEntry(MenuItem2 item, AccountsResponse accounts) {
        // The menu item's title holds the account ID; as for linked accounts, only active
        // accounts are found, and a missing one yields a null entry.
        Account account = AccountListUtils.findById(item.getTitle(),
                AccountListUtils.removeInactive(accounts.getAccounts()));
        return account == null ? null : new AccountItem(account);
    }

    @Override
    public Fragment createFragment(ItemFilter preselection, boolean isPayment, MenuFactory.LayoutMode layoutMode) {
        // The accounts list opens with the given preselection.
        return CardsListFragment.newAccountsInstance(preselection);
    }

    @Override
    public int getTitleRes() {
        // Title shown for this storage type.
        return R.string.accounts;
    }
}
