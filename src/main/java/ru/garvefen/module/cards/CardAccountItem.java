/*
 * Menu entry for a card account that wraps an AtmCard and registers it under the card's id, with
 * the CARD type and the card's currency. It inflates the selected-card cell layout and fills it
 * through CardInflater with the active indicator hidden. It matches filters by handing the wrapped
 * card to the filter.
 */
package ru.garvefen.module.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.CardAccount;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractMenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.module.cards.di.CardInflater;

public class CardAccountItem extends AbstractMenuEntry {

    private AtmCard account;

    public CardAccountItem(AtmCard account) {
        // The card must not be null, because its id and currency are read before the field is set.
        super(account.getId(), AccountType.CARD, account.getCurrency());
        this.account = account;
    }


    @Override
    public View createView(Context ctx, MenuFactory.LayoutMode layoutMode) {
        // The layout is inflated with a null parent, so the root's layout params from XML apply
        // only once the view is attached.
        View view = LayoutInflater.from(ctx).inflate(R.layout.selected_card_cell_content, null);

        return new CardInflater(ctx)
                .setIsActiveVisibility(false)
                .inflate(account, view);
    }

    @Override
    public String getSubtitle() {
        // getTitle comes from the superclass; a title of 1234 gives "card:1234".
        return String.format("card:%s", getTitle());
    }

    @Override
    public CardAccount getBadge() {
        return new CardAccount(getTitle(), null);
    }

    @Override
    public boolean matches(ItemFilter preselection) {
        // The filter decides the match from the AtmCard itself, not from the menu entry's fields.
        return preselection.matchesAccount(account);
    }

    public AtmCard getAccount() {
        return account;
    }
}
