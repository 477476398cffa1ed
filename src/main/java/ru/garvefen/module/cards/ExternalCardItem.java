/*
 * Represents a card the user types in by hand rather than one picked from their list. In COMPLEX
 * mode the view is a NewCardInputView prefilled from the stored fields, so reopening the item
 * shows the earlier entry. Any other mode gives a NewCardOutputView showing the number and expiry.
 * dispatchClick copies number, expiry and secure code into the same map that getAttributes
 * returns, but only when the form is valid. The item has no icon, title, subtitle or badge. Filter
 * matching uses a placeholder card whose only set property is the EXTERNAL category.
 */
package ru.garvefen.module.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import ru.garvefen.module.cards.input.NewCardInputView;
import ru.garvefen.module.cards.input.NewCardOutputView;

public class ExternalCardItem implements ItemActions {

	/**
	 * Keys used are "cardNumber", "expiredDate" and "verificationCode", written only by
	 * dispatchClick. Before the first valid click every get returns null, so the views receive
	 * null values.
	 */
	private Map<String, String> cardFields = new HashMap<>(3);

	@Override
	public AccountType getPayload() {
		return AccountType.EXTERNAL_CARD;
	}

	@Nullable
	@Override
	public String getIcon() {
		return null;
	}

	@Nullable
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public View createView(Context context, MenuFactory.LayoutMode mode) {
		if (mode == MenuFactory.LayoutMode.COMPLEX) {
			NewCardInputView inputView = new NewCardInputView(context, this);
			if (cardFields != null) {
				inputView.fillFields(cardFields.get("cardNumber"),
						cardFields.get("verificationCode"),
						cardFields.get("expiredDate"));
			}
			return inputView;
		} else {
			return new NewCardOutputView(context, cardFields.get("cardNumber"),
					cardFields.get("expiredDate"));
		}
	}

	@Override
	public CardAccount getBadge() {
		return null;
	}

	@Override
	public boolean matches(ItemFilter filter) {
		// The filter sees a blank card with only the EXTERNAL category set, so its answer can
		// depend on nothing else about this item.
		AtmCard dummy = new AtmCard();
		dummy.setCategory(AtmCard.CardCategory.EXTERNAL);
		return filter.matchesAccount(dummy);
	}

	@Override
	public void bind(View view, ParamAction<MenuEntry> action) {
		if (view instanceof NewCardInputView) {
			((NewCardInputView) view).setOnChangeAction(action);
		}
	}

	@Override
	public boolean canHandle(View view) {
		// && binds tighter than ||, so the result is true for an input view with a valid form, or
		// for any output view.
		return view instanceof NewCardInputView && ((NewCardInputView) view).isFormValid()
				|| view instanceof NewCardOutputView;
	}

	@NonNull
	@Override
	public Map<String, String> getAttributes() {
		return cardFields;
	}

	@Override
	public void dispatchClick(View view) {
		// Output views are accepted by canHandle but have no editable fields, so they are returned
		// from here without storing anything.
		if (!(view instanceof NewCardInputView)) {
			return;
		}
		NewCardInputView inputView = (NewCardInputView) view;
		if (canHandle(view)) {
			this.cardFields.put("cardNumber", inputView.getCardNumber());
			this.cardFields.put("expiredDate", inputView.getExpireDate());
			this.cardFields.put("verificationCode", inputView.getSecureCode());
		}
	}

}
