/*
 * A menu entry for an account linked to a card. The constructor passes the account id, the
 * LINKED_ACCOUNT type, the account currency and a CardAccountItem for the card up to
 * AbstractMenuEntry. The subtitle and badge then pair getParent().getTitle() with this entry's own
 * title. Filtering requires both the account and the card to pass.
 */
package ru.garvefen.module.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.CardAccount;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractMenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.module.cards.di.CardWithAccountInflater;

public class LinkedCardItem extends AbstractMenuEntry {
    private AtmCard card;
    private Account account;


    public LinkedCardItem(AtmCard card, Account account) {
        // account must be non-null, because its id and currency are read before any field is set.
        super(account.getId(), AccountType.LINKED_ACCOUNT, account.getCurrency(),
                new CardAccountItem(card));
        this.card = card;
        this.account = account;
    }

    @Override
    public View createView(Context context, MenuFactory.LayoutMode mode) {
        View v =
                LayoutInflater.from(context).inflate(R.layout.selected_card_with_account_cell_content, null);
        return new CardWithAccountInflater(context).setIsActiveVisibility(false).inflate(this, v);
    }

    @Override
    public String getSubtitle() {
        // For a parent title "1111" and title "40817" this gives "card:1111[:40817]".
        return String.format("card:%s[:%s]", getParent().getTitle(), getTitle());
    }

    @Override
    public CardAccount getBadge() {
        return new CardAccount(getParent().getTitle(), getTitle());
    }

    @Override
    public boolean matches(ItemFilter filter) {
        // The account is passed to matchesCard and the card to matchesAccount, and both must
        // return true.
        return filter.matchesCard(account) && filter.matchesAccount(card);
    }

}
