/*
 * Binds an Account into the same list_item_balance row used for cards, reusing a recycled row or
 * inflating a new one. Unlike the card row, the balance is always shown, the icon reflects the
 * account currency instead of a card brand, and the name is never masked.
 */
package ru.garvefen.module.cards.di;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.module.cards.R;

public class LinkedAccountInflater {
    private Context context;
    private boolean isActiveVisibility = true;

    public LinkedAccountInflater(Context context) {
        this.context = context;
    }

    public View inflate(Account account, View convertView) {

        // There is no row to reuse, so one is inflated with no parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_balance, null);
        }

        AccountViewHolder viewHolder;

        // The holder is cached in the tag, so findViewById runs once per row.
        if (convertView.getTag() instanceof AccountViewHolder) {
            viewHolder = (AccountViewHolder) convertView.getTag();
        } else {
            viewHolder = new AccountViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        fillViews(account, viewHolder);

        return convertView;
    }

    public LinkedAccountInflater setIsActiveVisibility(boolean isActiveVisibility) {
        this.isActiveVisibility = isActiveVisibility;
        return this;
    }

    private void fillViews(Account account, AccountViewHolder viewHolder) {

        // There is no category check here: the balance is formatted and set on every bind.
        CharSequence balance = AmountFormatter.formatCurrencyAmount(
                context,
                account.getBalance(), account.getCurrency(),
                R.style.list_balance_value_fract,
                R.style.list_balance_currency_name
        );

        viewHolder.balance.setText(balance);

        viewHolder.name.setText(buildAccountName(account));
        viewHolder.icon.setImageResource(CardResources.currencyIcon(account.getCurrency()));
        // The builder flag sets the dot's visibility, and account.isStateActive() sets its colour.
        viewHolder.active.setVisibility(isActiveVisibility ? View.VISIBLE : View.GONE);
        viewHolder.active.setImageResource(account.isStateActive() ? R.drawable.icon_green_dot : R.drawable.icon_red_dot);
    }

    /**
     * Returns the custom name when present, otherwise the account number unchanged, e.g. an empty
     * name gives the full number.
     */
    private String buildAccountName(Account account) {
        if (account.getName() != null && !account.getName().isEmpty()) {
            return account.getName();
        }
        return account.getNumber();
    }

    /**
     * Uses the same four view ids as CardInflater's holder.
     */
    private class AccountViewHolder {
        public ImageView icon;
        public TextView balance;
        public TextView name;
        public ImageView active;

        public AccountViewHolder(View mainView) {
            icon = (ImageView) mainView.findViewById(R.id.icon);
            balance = (TextView) mainView.findViewById(R.id.item_balance);
            name = (TextView) mainView.findViewById(R.id.item_name);
            active = (ImageView) mainView.findViewById(R.id.active);
        }
    }
}
