/*
 * Builds and renders the flat row list of a card picker. buildItems copies and sorts the cards and
 * puts a category header before each group. In COMPLEX mode it adds a manual-input row after the
 * external-card group, drops headers left with nothing under them, then adds non-financial cards
 * under their own header. The constructor appends a linking row when the list is editable and a
 * linking handler is given. getView chooses the layout from each entry's type or value. Card popup
 * menus are assembled from every registered PopupMenuHandler module, which also handle the item
 * clicks.
 */
package ru.garvefen.module.cards.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.Card;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.module.PopupMenuHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ViewBinder;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;
import ru.garvefen.mobilebanksdk.ui.history.rows.TextRowViewHolder;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.module.cards.CardResourceMapper;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.di.CardInflater;

public class CardListAdapter extends ArrayAdapter<Object> {
	/**
	 * Entry type code for the manual-input row, which getView checks before looking at the entry's
	 * value.
	 */
	public static final int MANUAL_INPUT_CARD_ID = 2354;
	private final CardInflater cardInflater;
	/**
	 * Display order. getCount and getView index into it directly, so every row, headers included,
	 * is one element.
	 */
	private List<Result<Object>> entries = new ArrayList<>();
	private boolean readOnly = false;
	private ViewBinder linkingHandler;

	/**
	 * Header text rows come back as null, through getEntry.
	 */
	@Override
	@Nullable
	public Object getItem(int position) {
		return getEntry(position);
	}

	public CardListAdapter(Context context, List<AtmCard> cards, List<Card> nonFinancial,
						   boolean readOnly, MenuFactory.LayoutMode mode, ItemFilter filter, ViewBinder linkingHandler) {
		super(context, R.layout.default_list_item);

		// buildItems returns an ArrayList, so the linking row can still be appended below.
		entries = buildItems(context, cards, nonFinancial, mode, filter);
		cardInflater = new CardInflater(context);
		cardInflater.setIsActiveVisibility(true);
		this.readOnly = readOnly;
		this.linkingHandler = linkingHandler;
		if (!readOnly && linkingHandler != null) {
			// Appended after all card and non-financial rows, so it is the last row in the list.
			entries.add(new Result<Object>(2));
		}
	}

	@NonNull
	public static List<Result<Object>> buildItems(Context context, List<AtmCard> cards,
												  List<Card> nonFinancial, MenuFactory.LayoutMode mode, ItemFilter filter) {
		// Null lists are treated as empty, so callers may pass either list as null.
		if (cards == null) {
			cards = new ArrayList<>(3);
		}
		if (nonFinancial == null) {
			nonFinancial = new ArrayList<>(3);
		}

		List<Result<Object>> temp =
				new ArrayList<>(cards.size() + nonFinancial.size() + 10);
		addCardItems(temp, context, cards, filter, mode);
		addNonFinancialCards(temp, context, nonFinancial);
		return temp;
	}

	private static void addCardItems(List<Result<Object>> temp, Context context, List<AtmCard> cards,
									 ItemFilter filter, MenuFactory.LayoutMode mode) {
		// Copied so that the placeholder and the sort below do not change the caller's list.
		cards = new ArrayList<>(cards);
		// The placeholder carries only the EXTERNAL category. It takes part in header emission and
		// in placing the manual-input row even when the user has no external cards. The blank-id
		// check below decides whether it also becomes a row.
		addManualCardPlaceholder(cards);

		// A header is emitted whenever the label differs from the previous card's. Cards sharing a
		// label must therefore sit next to each other after this sort, or their header repeats.
		Collections.sort(cards, new AtmCard.CardComparator());
		// Starting at -1 makes the first card emit a header, unless its label is also -1.
		int catText = -1;
		AtmCard previous = null;
		for (AtmCard card : cards) {
			int text = CardResources.cardCategoryLabel(card);
			if (catText != text) {
				temp.add(new Result<Object>(StringUtils.getStringOrNull(context, text)));
				catText = text;
			}
			if (StringUtils.isNotBlank(card.getId())) {
				temp.add(new Result<Object>(card));
			}
			// Runs after the card is added, so the manual-input row lands right after the last
			// external card, at the point where a non-external card follows.
			addExternalHeader(temp, previous, card, filter, mode);
			previous = card;
		}
		// A final call with no current card closes an external group at the end of the list.
		// Sorted [VISA, placeholder] gives header A, VISA, header B, and then this call adds the
		// manual-input row.
		addExternalHeader(temp, previous, null, filter, mode);
		removeOrphanHeaders(temp);
	}

	private static void addManualCardPlaceholder(List<AtmCard> cards) {
		AtmCard dummy = new AtmCard();
		dummy.setCategory(AtmCard.CardCategory.EXTERNAL);
		cards.add(dummy);
	}

	private static void addExternalHeader(List<Result<Object>> temp, @Nullable AtmCard previous,
										  @Nullable AtmCard current, ItemFilter filter, MenuFactory.LayoutMode mode) {
		// The manual-input row exists only in COMPLEX layout mode.
		if (mode != MenuFactory.LayoutMode.COMPLEX) {
			return;
		}
		boolean prevExternal = previous != null && previous.getCategory() == AtmCard.CardCategory.EXTERNAL;
		boolean currentExternal = current != null && current.getCategory() == AtmCard.CardCategory.EXTERNAL;
		if (prevExternal && !currentExternal && canAddExternal(filter)) {
			temp.add(new Result<Object>(MANUAL_INPUT_CARD_ID));
		}
	}

	private static boolean canAddExternal(ItemFilter filter) {
		AtmCard dummy = new AtmCard();
		dummy.setCategory(AtmCard.CardCategory.EXTERNAL);
		// A null filter admits external cards.
		return (filter == null || filter.matchesAccount(dummy));
	}

	/**
	 * Removes each header that is directly followed by another header, plus a header in the last
	 * position. [H1, H2, card, H3] loses H1 and H3.
	 */
	private static void removeOrphanHeaders(List<Result<Object>> temp) {
		Result<Object> prev = null;
		List<Result<Object>> result = new LinkedList<>();
		for (Result<Object> r : temp) {
			if (prev != null && prev.isText() && r.isText()) {
				result.add(prev);
			}
			prev = r;
		}
		if (prev != null && prev.isText()) {
			result.add(prev);
		}
		for (Result<Object> r : result) {
			temp.remove(r);
		}
	}

	private static void addNonFinancialCards(List<Result<Object>> temp, Context context,
											 List<Card> nonFinancial) {
		// The non-financial header is added only when there is at least one such card.
		if (nonFinancial != null && !nonFinancial.isEmpty()) {
			temp.add(new Result<Object>(context.getString(R.string.non_financial_card)));
			for (Card card : nonFinancial) {
				temp.add(new Result<Object>(card));
			}
		}
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		Result<Object> item = entries.get(position);
		if (item.getType() == MANUAL_INPUT_CARD_ID) {
			return createManualInputView();
		}

		if (item.getValue() instanceof AtmCard) {
			AtmCard card = (AtmCard) item.getValue();
			View cardView = createCardView(card);
			View dots = cardView.findViewById(R.id.dots);
			PopupMenu menu = createPopupMenu(dots, (AtmCard) item.getValue());
			// The dots are hidden in read-only mode, or when no handler added a menu item.
			dots.setVisibility(readOnly || menu == null ? View.GONE : View.VISIBLE);
			if (menu != null) {
				dots.setOnClickListener(v -> showMenu(menu, v));
			}
			// Editable external cards get the normal background; all other cards get the padded
			// one.
			if (readOnly || card.getCategory() != AtmCard.CardCategory.EXTERNAL) {
				cardView.setBackgroundResource(R.drawable.bg_clickable_white_with_padding);
			} else {
				cardView.setBackgroundResource(R.drawable.bg_clickable_white_normal);
			}
			return cardView;
		}
		if (item.getValue() instanceof Card) {
			return createNonFinancialView((Card) item.getValue());
		}
		// Error-typed entries show the linking layout, which the linking handler binds.
		if (item.isError()) {
			View errorView =
					LayoutInflater.from(getContext()).inflate(R.layout.list_item_linking_cards, null);
			linkingHandler.bindView(errorView);
			return errorView;
		}
		// What remains, such as header text rows, renders as a text row with its click listener
		// cleared.
		return createEntryView(item);
	}

	private static void showMenu(PopupMenu menu, View v) {
		menu.show();
	}

	@Nullable
	public Result<Object> getEntry(int position) {
		Result<Object> item = entries.get(position);
		if (!item.isText()) {
			return item;
		}
		return null;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	private View createEntryView(Result item) {
		TextRowViewHolder holder = new TextRowViewHolder(getContext());
		holder.bind(item);
		holder.itemView.setOnClickListener(null);
		return holder.itemView;
	}

	private View createCardView(AtmCard card) {
		View convertView =
				LayoutInflater.from(getContext()).inflate(R.layout.default_list_item, null);
		ViewGroup contentLayout = (ViewGroup) convertView.findViewById(R.id.item_content);
		// The card content goes inside the item_content container. The arrow shows only for
		// non-external cards when the list is editable.
		contentLayout.addView(cardInflater.inflate(card, null));
		convertView.findViewById(R.id.arrow).setVisibility(
				readOnly || card.getCategory() == AtmCard.CardCategory.EXTERNAL ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private View createNonFinancialView(Card card) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_non_financial_card, null);
		NonFinancialCardHolder holder = new NonFinancialCardHolder(v);
		// VALID gets a green dot; any other status gets a red one.
		holder.statusImage.setImageResource(card.status == Card.CardStatus.VALID
				? R.drawable.icon_green_dot : R.drawable.icon_red_dot);
		holder.logoImage.setImageResource(CardResourceMapper.getCardLogoRes(card.type));
		holder.numberText.setText(card.number);
		return v;
	}

	private View createManualInputView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.list_item_external_card_manual_input, null);
	}

	private PopupMenu createPopupMenu(View anchor, final AtmCard card) {
		PopupMenu menu = new PopupMenu(getContext(), anchor);
		// Each registered handler may add items for this card. An empty menu returns null, which
		// makes getView hide the dots.
		for (PopupMenuHandler handler : ModuleRegistry.getModules(PopupMenuHandler.class)) {
			handler.inflateMenu(menu, card);
		}
		// The listener is set before the emptiness check, so a discarded menu still has one.
		menu.setOnMenuItemClickListener(item -> onMenuItemSelected(card, item));
		if (menu.getMenu().size() == 0) {
			return null;
		}
		return menu;
	}

	private boolean onMenuItemSelected(AtmCard card, MenuItem item) {
		// Handlers are asked in registry order. The first one to return true consumes the click
		// and the rest are not asked.
		for (PopupMenuHandler handler : ModuleRegistry.getModules(PopupMenuHandler.class)) {
			if (handler.onMenuItemSelected(getContext(), item, card)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks up the three child views once, when the row is built.
	 */
	private class NonFinancialCardHolder {
		ImageView statusImage;
		ImageView logoImage;
		TextView numberText;

		NonFinancialCardHolder(View view) {
			statusImage = (ImageView) view.findViewById(R.id.image_status);
			logoImage = (ImageView) view.findViewById(R.id.image_logo);
			numberText = (TextView) view.findViewById(R.id.text_number);
		}
	}
}
