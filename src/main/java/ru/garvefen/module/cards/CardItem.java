/*
 * Wraps one bank card as a menu item in the card-selection menu. In COMPLEX layout mode the item's
 * view is an ExternalCardInputView tied to this item; in any other mode it is a compact card cell
 * filled by CardInflater. The menu calls bind to hand the input view its change action. Then
 * dispatchClick copies the entered secure code into the attributes map once canHandle reports it
 * complete, so getAttributes returns what the last accepted click stored. The card id serves as
 * the title, and the subtitle and badge are built from it.
 */
package ru.garvefen.module.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.CardAccount;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemActions;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;
import ru.garvefen.module.cards.di.CardInflater;
import ru.garvefen.module.cards.input.ExternalCardInputView;

public class CardItem implements ItemActions {

	/**
	 * Returned as is by getAttributes. Only dispatchClick writes to it, under the key
	 * "verificationCode", so the map stays empty until a click arrives with a complete secure
	 * code.
	 */
	private Map<String, String> extras = new HashMap<>(1);
	private final AtmCard card;

	public CardItem(AtmCard card) {
		this.card = card;
	}

	@Override
	public AccountType getPayload() {
		return AccountType.CARD;
	}

	@Nullable
	@Override
	public String getIcon() {
		// The icon is the card's currency string, not an image reference.
		return this.card.getCurrency();
	}

	@Nullable
	@Override
	public String getTitle() {
		return this.card.getId();
	}

	@Override
	public View createView(Context context, MenuFactory.LayoutMode mode) {
		if (mode == MenuFactory.LayoutMode.COMPLEX) {
			return new ExternalCardInputView(context, this);
		} else {
			// Inflated with no parent. The inflater hides the active-state marker in this compact
			// cell.
			View v =
					LayoutInflater.from(context).inflate(R.layout.selected_card_cell_content, null);
			return new CardInflater(context).setIsActiveVisibility(false).inflate(card, v);
		}
	}

	@Override
	public String getSubtitle() {
		// Built from the title, so a card with id "1234" gives "card:1234".
		return String.format("card:%s", getTitle());
	}

	@Override
	public CardAccount getBadge() {
		return new CardAccount(getTitle(), null);
	}

	@Override
	public boolean matches(ItemFilter filter) {
		return filter.matchesAccount(card);
	}

	public AtmCard getCard() {
		return card;
	}

	@Override
	public void bind(View view, ParamAction<MenuEntry> action) {
		if (view instanceof ExternalCardInputView) {
			((ExternalCardInputView) view).setOnChangeAction(action);
		}
	}

	@Override
	public boolean canHandle(View view) {
		// Both parts must hold: an input view of any other type, or an incomplete secure code,
		// yields false.
		return view instanceof ExternalCardInputView && ((ExternalCardInputView) view).isSecureCodeComplete();
	}

	@NonNull
	@Override
	public Map<String, String> getAttributes() {
		return extras;
	}


	@Override
	public void dispatchClick(View view) {
		if (!(view instanceof ExternalCardInputView)) {
			return;
		}
		ExternalCardInputView inputView = (ExternalCardInputView) view;
		// An incomplete code leaves any earlier stored value in place instead of clearing it.
		if (canHandle(view)) {
			this.extras.put("verificationCode", inputView.getSecureCode());
		}
	}
}
