/*
 * Binds a LinkedCardItem, a card paired with an attached account, into an existing row that has an
 * extra attached-account block. The name, brand icon and active dot come from the account AtmCard
 * of the item's CardAccountItem parent. The attached block shows the item's own title and icon.
 * Unlike CardInflater, inflate never creates a view, so callers must pass one.
 */
package ru.garvefen.module.cards.di;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.module.cards.CardAccountItem;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.LinkedCardItem;

public class CardWithAccountInflater {
    private Context context;
    private boolean isActiveVisibility = true;

    public CardWithAccountInflater(Context context) {
        this.context = context;
    }

    /**
     * The row is never inflated here, so a null convertView fails; the holder is still created
     * lazily and cached in the tag.
     */
    public View inflate(LinkedCardItem cardItem, @NonNull View convertView) {
        CardViewHolder viewHolder;

        if (convertView.getTag() instanceof CardViewHolder) {
            viewHolder = (CardViewHolder) convertView.getTag();
        } else {
            viewHolder = new CardViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        fillViews(cardItem, viewHolder);

        return convertView;
    }

    public CardWithAccountInflater setIsActiveVisibility(boolean isActiveVisibility) {
        this.isActiveVisibility = isActiveVisibility;
        return this;
    }

    private void fillViews(LinkedCardItem cardWithAccount, CardViewHolder viewHolder) {
        // The parent entry is cast to CardAccountItem, so any other entry type throws
        // ClassCastException here.
        AtmCard atmCard = ((CardAccountItem) cardWithAccount.getParent()).getAccount();

        // The balance comes from the card's account but the currency from the parent card entry.
        CharSequence balance = AmountFormatter.formatCurrencyAmount(
                context,
                atmCard.getBalance(), cardWithAccount.getParent().getIcon(),
                R.style.list_balance_value_fract,
                R.style.list_balance_currency_name
        );

        viewHolder.balance.setText(balance);

        // The name follows the same rule as CardInflater.buildCardName: the custom name plus the
        // last four digits, else the full number.
        viewHolder.name.setText(buildCardName(atmCard));
        viewHolder.icon.setImageResource(CardResources.cardBrandIcon(atmCard));
        viewHolder.active.setVisibility(isActiveVisibility ? View.VISIBLE : View.GONE);
        viewHolder.active.setImageResource(atmCard.isStateActive() ? R.drawable.icon_green_dot : R.drawable.icon_red_dot);

        // Hiding the block when the title is null matters because the title text below is written
        // only when non-null, so a recycled row keeps its old title, hidden.
        viewHolder.accountView.setVisibility(cardWithAccount.getTitle() == null ? View.GONE : View.VISIBLE);
        // The item's getIcon value is handed to CardResources.currencyIcon, and the image is set
        // even when the block is hidden.
        viewHolder.accountIcon.setImageResource(CardResources.currencyIcon(cardWithAccount.getIcon()));
        if (cardWithAccount.getTitle() != null)
            viewHolder.accountNumber.setText(cardWithAccount.getTitle());
    }

    /**
     * Private copy of CardInflater.buildCardName, with the same four-character minimum on the
     * number when a name is present.
     */
    private String buildCardName(AtmCard card) {
        if (card.getName() != null && !card.getName().isEmpty()) {
            return card.getName() + "  *" + card.getNumber().substring(card.getNumber().length() - 4);
        }
        return card.getNumber();
    }

    /**
     * Extends the basic row holder with the attached-account block; the row must contain
     * attached_account_layout, attached_account_name and account_icon, or these fields stay null.
     */
    private class CardViewHolder {
        public ImageView icon;
        public TextView balance;
        public TextView name;
        public ImageView active;
        public View accountView;
        public TextView accountNumber;
        public ImageView accountIcon;

        public CardViewHolder(View mainView) {
            icon = (ImageView) mainView.findViewById(R.id.icon);
            balance = (TextView) mainView.findViewById(R.id.item_balance);
            name = (TextView) mainView.findViewById(R.id.item_name);
            active = (ImageView) mainView.findViewById(R.id.active);
            accountView = mainView.findViewById(R.id.attached_account_layout);
            accountNumber = (TextView) mainView.findViewById(R.id.attached_account_name);
            accountIcon = (ImageView) mainView.findViewById(R.id.account_icon);
        }
    }
}
