/*
 * Binds an AtmCard into a balance list row, reusing a recycled row when one is given and inflating
 * list_item_balance otherwise. The row's child views are looked up once and cached as its tag in a
 * CardViewHolder. fillViews then writes the balance, name, brand icon and active dot on each call.
 * setIsActiveVisibility returns the same instance, so it can be chained after the constructor.
 */
package ru.garvefen.module.cards.di;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.module.cards.R;

public class CardInflater {
    private Context context;
    private boolean isActiveVisibility = true;

    public CardInflater(Context context) {
        this.context = context;
    }

    public View inflate(AtmCard atmCard, View convertView) {

        // A null convertView means there is no row to reuse, so a fresh one is inflated without a
        // parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_balance, null);
        }

        CardViewHolder viewHolder;

        // A new holder is made when the tag is missing or of another type, so a row built
        // elsewhere can still be used.
        if (convertView.getTag() instanceof CardViewHolder) {
            viewHolder = (CardViewHolder) convertView.getTag();
        } else {
            viewHolder = new CardViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        fillViews(atmCard, viewHolder);

        return convertView;
    }

    public CardInflater setIsActiveVisibility(boolean isActiveVisibility) {
        this.isActiveVisibility = isActiveVisibility;
        return this;
    }

    private void fillViews(AtmCard atmCard, CardViewHolder viewHolder) {
        boolean external = atmCard.getCategory().equals(AtmCard.CardCategory.EXTERNAL);

        // Visibility is reset on every bind because a recycled row may come from a card of the
        // other category.
        viewHolder.balance.setVisibility(external ? View.GONE : View.VISIBLE);

        if (!external) {
            CharSequence balance = AmountFormatter.formatCurrencyAmount(
                    context,
                    atmCard.getBalance(), atmCard.getCurrency(),
                    R.style.list_balance_value_fract,
                    R.style.list_balance_currency_name
            );

            viewHolder.balance.setText(balance);
        }

        viewHolder.name.setText(buildCardName(atmCard));
        viewHolder.icon.setImageResource(CardResources.cardBrandIcon(atmCard));
        // The builder flag decides whether the dot shows, while its colour always follows
        // isStateActive().
        viewHolder.active.setVisibility(isActiveVisibility ? View.VISIBLE : View.GONE);
        viewHolder.active.setImageResource(atmCard.isStateActive() ? R.drawable.icon_green_dot : R.drawable.icon_red_dot);
    }

    /**
     * Joins the name with the last four digits, e.g. name "Salary" and a number ending 3456 give
     * "Salary  *3456". With a null or empty name the full number is returned. When a name is
     * present the number must have at least four characters, or substring throws.
     */
    public static String buildCardName(AtmCard card) {
        if (card.getName() != null && !card.getName().isEmpty()) {
            return card.getName() + "  *" + card.getNumber().substring(card.getNumber().length() - 4);
        }
        return card.getNumber();
    }

    public class CardViewHolder {
        public ImageView icon;
        public TextView balance;
        public TextView name;
        public ImageView active;

        public CardViewHolder(View mainView) {
            icon = (ImageView) mainView.findViewById(R.id.icon);
            balance = (TextView) mainView.findViewById(R.id.item_balance);
            name = (TextView) mainView.findViewById(R.id.item_name);
            active = (ImageView) mainView.findViewById(R.id.active);
        }
    }
}
