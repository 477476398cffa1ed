/*
 * Module registered as storageSelector_linkedAccounts that supplies a linked-card entry for a
 * storage selector. For a LINKED_ACCOUNT menu item it combines two loads: the cards, searched by
 * the parent item's title, and the active accounts, searched by the item's own title. It joins the
 * pair into a LinkedCardItem. createFragment opens the linked-accounts variant of the card list.
 */
package ru.garvefen.module.cards;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.utils.AccountListUtils;
import ru.garvefen.module.cards.fragments.CardsListFragment;
import ru.garvefen.module.cards.list.CardsLoader;
import rx.Observable;

@ModuleId(value = "storageSelector_linkedAccounts")
public class LinkedAccountsStorageSelectorUser implements FragmentModule {

    @Override
    public AccountType getAccountType() {
        return AccountType.LINKED_ACCOUNT;
    }

    @Nullable
    @Override
    public Observable<MenuEntry> createDataSource(MenuItem2 item) {

        if (item.getPayload() != getAccountType()) return null;

        // zip pairs the emissions of the two sources by position and emits only after both have
        // produced one; an error from either load ends the result with that error.
        return Observable.zip(
                CardsLoader.loadCards(SessionManager.getInstance())
                        .map(cards -> findCard(item, cards)),

                WebService.getAccounts(AccountsResponse.EXPIRE_TIME)
                        .map(LinkedAccountsStorageSelectorUser::activeAccounts)
                        .map(accounts -> findAccount(item, accounts)),

                (card, account) -> linkedEntry(card, account));
    }

    private static AtmCard findCard(MenuItem2 item, List<AtmCard> cards) {
        // The card id comes from the parent menu item's title, so the item must have a parent.
        return CardListUtils.findCardById(item.getParent().getTitle(), cards);
    }

    private static List<Account> activeAccounts(AccountsResponse accounts) {
        // Inactive accounts are dropped before the lookup, so an account whose status is not YES
        // never matches.
        return AccountListUtils.removeInactive(accounts.getAccounts());
    }

    private static Account findAccount(MenuItem2 item, List<Account> accounts) {
        return AccountListUtils.findById(item.getTitle(), accounts);
    }

    private static MenuEntry linkedEntry(AtmCard card, Account account) {
        // If either lookup finds nothing, the result is a null entry, not an error.
        return (card == null || account == null) ? null : new LinkedCardItem(card, account);
    }

    @Override
    public Fragment createFragment(ItemFilter preselection, boolean isPayment, MenuFactory.LayoutMode layoutMode) {
        return CardsListFragment.newLinkedAccountsInstance(preselection, isPayment);
    }

    @Override
    public int getTitleRes() {
        return R.string.linked_accounts;
    }
}
