/*
 * Shows the user's cards in a RecyclerView split into an activated and a deactivated section, each
 * headed by a title row. The constructor orders cards by the priority saved in the session, then
 * buildItems flattens them into items, a list of Result wrappers holding either a title string or
 * a card. Drags only swap rows onto activated card slots. A tap on a card's activation icon is
 * passed to the listener, and refreshCard later rebuilds the sections from the current row order
 * and animates the change. getActiveCardKeys turns the activated rows' on-screen order into
 * position-prefixed keys.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebank.android.MobileBankApp;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.ui.adapters.DraggableAdapter;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;
import ru.garvefen.mobilebanksdk.ui.history.rows.TextRowViewHolder;
import ru.garvefen.module.cards.CardListUtils;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class CardOrderAdapter extends DraggableAdapter<RecyclerView.ViewHolder> {

    /**
     * Mixes title rows (Result built from a String, whose value is null) with card rows; indexes
     * here are adapter positions, so every change to it must be followed by a matching notify
     * call.
     */
    private List<Result<AtmCard>> items;
    private final String activatedTitle;
    private final String deactivatedTitle;
    private OnCardChangeListener listener;

    public CardOrderAdapter(Context context, List<AtmCard> cards) {
        activatedTitle = context.getString(R.string.activated_cards);
        deactivatedTitle = context.getString(R.string.deactivated_cards);
        buildItems(CardListUtils.sortByPriority(cards, SessionManager.getInstance()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is a section title row
        if (viewType == 1) {
            return new TextRowViewHolder(parent);
        }

        // The parent is passed only so the row gets the right layout params; attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_card_order_activation, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Title rows bind the whole Result, while card rows bind only the wrapped card.
        if (holder instanceof  TextRowViewHolder){
            TextRowViewHolder textHolder = (TextRowViewHolder) holder;
            textHolder.bind(items.get(position));
            return;
        }

        if (holder instanceof CardViewHolder) {
            CardViewHolder cardHolder = (CardViewHolder) holder;
            bindCard(items.get(position).getValue(), cardHolder);
        }
    }

    private void bindCard(final AtmCard card, CardViewHolder holder) {
        // Listeners are set again on every bind because holders are recycled across cards, and the
        // lambda must capture the card now shown.
        holder.activationIcon.setOnClickListener(view -> onCardClicked(card, view));
        holder.systemIcon.setImageResource(CardResources.cardBrandIcon(card));
        holder.orderHandler.setOnTouchListener(createTouchListener(holder));

        // Only an active value of 1 counts as activated; any other value takes the deactivated
        // branch.
        if (card.getActive() == 1) {
            holder.activationIcon.setImageResource(R.drawable.ic_remove);
            CharSequence amount = AmountFormatter.formatCurrencyAmount(MobileBankApp.getAppContext(),
                    card.getBalance(), card.getCurrency(), R.style.list_balance_value_fract, R.style.list_balance_currency_name);
            holder.nameView.setText(amount);
            // External cards keep the balance text but hide it.
            if (card.getCategory() != AtmCard.CardCategory.EXTERNAL) {
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setVisibility(View.GONE);
            }
            holder.descriptionView.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(card.getName())) {
                holder.descriptionView.setText(card.getNumber());
            } else {
                // Shows the name plus the last four digits, e.g. name "Salary" and number
                // "1234567812345678" give "Salary*5678"; substring needs a number of at least four
                // characters.
                String name = String.format("%1$s*%2$s", card.getName(), card.getNumber().substring(card.getNumber().length() - 4));
                holder.descriptionView.setText(name);
            }
            holder.orderHandler.setVisibility(View.VISIBLE);
        } else {
            holder.activationIcon.setImageResource(R.drawable.ic_add);
            holder.nameView.setText(card.getNumber());
            holder.nameView.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(card.getName())) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setText(card.getName());
                holder.descriptionView.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the row layout the same while hiding the drag
            // handle of deactivated cards.
            holder.orderHandler.setVisibility(View.INVISIBLE);
        }
    }

    private void onCardClicked(AtmCard card, View view) {
       if (listener != null) {
            listener.onChange(card);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onItemMove(int fromPos, int toPos) {
        // The target row must be an activated card, so title rows (null value) and deactivated
        // cards block the move. For example, in [title, A, B, title, C] a drag of B onto position
        // 3 does nothing, and activated cards stay inside their section.
        Result<AtmCard> toCard = items.get(toPos);
        if (toCard.getValue() == null || toCard.getValue().getActive() != 1) {
            return;
        }
        Collections.swap(items, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
    }

    private void buildItems(List<AtmCard> sortedByPriority) {
        // Sorts the list in place: active cards first, each section keeping its order (the saved
        // priority on the first build, the rows as shown, dragged or not, on a refresh).
        Collections.sort(sortedByPriority, new AtmCard.OrderComparator());

        // Integer.MAX_VALUE differs from any active flag, so the first card always gets a title.
        // After that a title is added each time the flag changes, e.g. A(1), B(1), C(0) give
        // [activated, A, B, deactivated, C]; the +2 capacity covers the two titles.
        int state = Integer.MAX_VALUE;
        items = new ArrayList<>(sortedByPriority.size() + 2);
        for (AtmCard card : sortedByPriority) {
            if (state != card.getActive()) {
                String title = (card.getActive() == 1) ? activatedTitle : deactivatedTitle;
                items.add(new Result<>(title));
            }
            items.add(new Result<>(card));
            state = card.getActive();
        }
    }

    /**
     * Rows are rebuilt from the card objects already held in items, so the new active state must
     * already be on those objects; updatedCard is used only for its id. The notify calls then
     * describe how the row count changed. Example: when the only deactivated card C is activated,
     * [title, A, B, title, C] (C at 4, count 5) becomes [title, A, B, C]. Row 4 is removed, then
     * row 3 (the old title) is removed, and row 3 is inserted.
     */
    public void refreshCard(AtmCard updatedCard) {
        int oldItemPosition = indexOfCard(updatedCard);
        int oldItemCount = items.size();
        List<AtmCard> shown = new ArrayList<>(items.size());
        for (Result<AtmCard> result : items) {
            if (result.getValue() != null) {
                shown.add(result.getValue());
            }
        }
        buildItems(shown);
        int newItemPosition = indexOfCard(updatedCard);
        notifyItemRemoved(oldItemPosition);
        if (oldItemCount < items.size()) {
            // The count grew, so a new section title now sits just above the card's new position.
            notifyItemInserted(newItemPosition - 1);
        } else if (oldItemCount > items.size()) {
            // The count shrank, so the title that sat just above the card's old position is gone.
            notifyItemRemoved(oldItemPosition -= 1);
        }
        notifyItemInserted(newItemPosition);
    }

    /**
     * Title rows are skipped; if several rows share the id the last one wins, and -1 means no
     * match.
     */
    private int indexOfCard(AtmCard card) {
        int indexOf = -1;
        for (int i = 0; i < items.size(); i++) {
            Result<AtmCard> result = items.get(i);
            if (result.getValue() == null) {
                continue;
            }
            if (result.getValue().getId().equals(card.getId())) {
                indexOf = i;
            }
        }
        return indexOf;
    }

    /**
     * Activated cards come first in items, so the loop stops at the first deactivated card. Each
     * key is a two-digit index followed by the card id, e.g. the third activated card with id "77"
     * gives "0277". The prefix keeps the order that the HashSet itself loses; a hundredth card
     * would get a three-digit prefix.
     */
    public Set<String> getActiveCardKeys() {
        Set<String> keys = new HashSet<>(items.size());
        int i = 0;
        for (Result<AtmCard> result : items) {
            AtmCard card = result.getValue();
            if (card == null) {
                continue;
            }
            if (card.getActive() == 1) {
                String key = String.format("%02d", i++) + card.getId();
                keys.add(key);
            } else {
                break;
            }
        }
        return keys;
    }

    public void setOnCardChangeListener(OnCardChangeListener listener) {
        this.listener = listener;
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView activationIcon;
        ImageView systemIcon;
        TextView nameView;
        TextView descriptionView;
        View orderHandler;

        public CardViewHolder(View itemView) {
            super(itemView);
            activationIcon = (ImageView) itemView.findViewById(R.id.image_activation);
            systemIcon = (ImageView) itemView.findViewById(R.id.image_payment_system);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            descriptionView = (TextView) itemView.findViewById(R.id.text_description);
            orderHandler = itemView.findViewById(R.id.view_order_handler);
        }
    }

    public interface OnCardChangeListener {
        void onChange(AtmCard card);
    }

}
