/*
 * Wraps one Account as a menu entry: the super constructor gets the account's ID, the account type
 * and the currency, and the account itself serves view inflation and filtering.
 */
package ru.garvefen.module.cards;

import android.content.Context;
import android.view.View;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.CardAccount;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractMenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.module.cards.di.LinkedAccountInflater;

/**
 * Menu entry for one of the bank's accounts, keyed by its ID and currency, shown as an account
 * row.
 */
public class AccountItem extends AbstractMenuEntry {

    private Account account;

    public AccountItem(Account account) {
        super(account.getId(), AccountType.ACCOUNT, account.getCurrency());
        this.account = account;
    }

    @Override
    public View createView(Context context, MenuFactory.LayoutMode mode) {
        // Builds a new row view on each call through LinkedAccountInflater, with the active-state
        // visibility turned off.
        return new LinkedAccountInflater(context).setIsActiveVisibility(false).inflate(account, null);
    }

    @Override
    public String getSubtitle() {
        // With ID "12" the subtitle is "account:12", as PaymentSource reads it back.
        return String.format("account:%s", getTitle());
    }

    @Override
    public CardAccount getBadge() {
        // A new CardAccount on each call, built from the title with a null first argument.
        return new CardAccount(null, getTitle());
    }

    @Override
    public boolean matches(ItemFilter filter) {
        // Despite its name, matchesCard is the filter's check of an account.
        return filter.matchesCard(account);
    }
}
