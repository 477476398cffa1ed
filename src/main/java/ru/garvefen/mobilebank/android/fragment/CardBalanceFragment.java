/*
 * Shows one card as a widget: its name or number, expiry, brand and card image, balance and
 * status. The card arrives as a serialized argument and is drawn once in onViewCreated. onResume
 * applies the per-login balance hiding setting each time the fragment resumes. When hiding is on,
 * a cap view over the balance is toggled by changing the alpha of the two views, and the change is
 * reported to a BalanceVisibilityCallback.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.content.DialogInterface;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.garvefen.mobilebank.android.activity.CardsOrderActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.display.IconResolver;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;

public class CardBalanceFragment extends BaseFragment {

	@BindView(R.id.widget_card_expDate)
	TextView expDate;

	@BindView(R.id.widget_card_status_desc)
	TextView cardStatusDescription;

	@BindView(R.id.widget_card_status_image)
	ImageView cardStatusImage;

	@BindView(R.id.widget_card_balance_value)
	TextView cardBalance;

	@BindView(R.id.card_settings)
	View cardSettings;

	@BindView(R.id.card_widget)
	View cardWidget;

	@BindView(R.id.widget_card_icon)
	ImageView cardIcon;

	@BindView(R.id.widget_card_number)
	TextView cardNumber;

	@BindView(R.id.widget_card_number_mask)
	TextView cardNumberMask;

	@BindView(R.id.widget_card_image)
	ImageView cardImage;

	@BindView(R.id.no_cards)
	View noCardsView;

	@BindView(R.id.image_balance_visibility_info)
	ImageView imageBalanceVisibilityInfo;

	@BindView(R.id.widget_card_balance_value_cap)
	View cardBalanceCap;

	@BindView(R.id.embossed_name)
	TextView embossedName;

	@BindView(R.id.card_balance_layout)
	View cardBalanceLayout;

	/**
	 * This default listener reports the balance as shown and ignores changes until
	 * setBalanceListener replaces it. A null listener is handled like one that reports true.
	 */
	private BalanceVisibilityCallback balanceListener = new BalanceVisibilityCallback() {

		@Override
		public void onVisibilityChanged(boolean isVisible) {
		}

		@Override
		public boolean isBalanceShown() {
			return true;
		}
	};

	/**
	 * The card is stored under "card", which is the key onViewCreated reads back.
	 */
	public static CardBalanceFragment newInstance(AtmCard card) {
		CardBalanceFragment fr = new CardBalanceFragment();
		Bundle args = new Bundle();
		args.putSerializable("card", card);
		fr.setArguments(args);
		return fr;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without the container, so layout params from the parent are not
		// applied.
		View view = inflater.inflate(R.layout.card_balance_widget, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		AtmCard card = (AtmCard) getArguments().getSerializable("card");

		// With no card the views stay as the layout defines them.
		if(card == null) {
			return;
		}

		// An empty card shows the card settings entry when card attaching is enabled, and the
		// no-cards view otherwise. The widget itself is hidden in both cases.
		if(card.isEmpty()) {
			boolean isAttachCardEnabled = ModuleSettings.isCardAttachingEnabled();
			cardWidget.setVisibility(View.GONE);
			cardSettings.setVisibility(isAttachCardEnabled ? View.VISIBLE : View.GONE);
			noCardsView.setVisibility(isAttachCardEnabled ? View.GONE : View.VISIBLE);
			cardSettings.setOnClickListener(this::onSettingsClick);
			return;
		} else {
			cardWidget.setVisibility(View.VISIBLE);
			cardSettings.setVisibility(View.GONE);
			noCardsView.setVisibility(View.GONE);
		}

		String cardName = card.getName();
		String cardNumber = card.getNumber();

		// A named card shows its name plus the last four digits, so a number "12345678" gives the
		// mask "*5678". Without a name the full number is shown and the mask is hidden.
		if (cardName == null || cardName.isEmpty()) {
			this.cardNumber.setText(cardNumber);
			cardNumberMask.setText("");
			cardNumberMask.setVisibility(View.GONE);
		} else {
			this.cardNumber.setText(cardName);
			cardNumberMask.setText(String.format("*%s", cardNumber.substring(cardNumber.length() - 4)));
			cardNumberMask.setVisibility(View.VISIBLE);
		}

		expDate.setText(formatExpDate(card.getExpDate()));

		int cardDrawable = CardResources.cardBrandIconLight(card);
		// -1 means the card has no brand icon, and inactive cards get a gray icon.
		if (cardDrawable != -1) {
			cardIcon.setImageResource(cardDrawable);

			if (!card.isStateActive()) {
				applyGrayscale(cardIcon);
			}
		}

		// If no IconResolver module is registered, CardResources supplies the card image.
		IconResolver iconResolver = ModuleRegistry.getModule(IconResolver.class);
		if(iconResolver == null) {
			iconResolver = new CardResources();
		}
		cardImage.setImageResource(iconResolver.getIconResId(card));

		// The same style is passed for both style arguments.
		cardBalance.setText(AmountFormatter.formatCurrencyAmount(getActivity(), card.getBalance(),
				card.getCurrency(), R.style.white_text_thin_huge, R.style.white_text_thin_huge));

		cardStatusDescription.setText(CardResources.cardStatusText(card.getStatus()));
		cardStatusImage.setImageResource(CardResources.statusDotIcon(card.isStateActive()));

		String name = card.getEmbossedName();
		if (!TextUtils.isEmpty(name)) {
			embossedName.setText(name);
			embossedName.setVisibility(View.VISIBLE);
		} else {
			embossedName.setVisibility(View.INVISIBLE);
		}

		// External cards hide their balance and status.
		if (card.getCategory() == AtmCard.CardCategory.EXTERNAL) {
			cardBalanceLayout.setVisibility(View.GONE);
			cardStatusDescription.setVisibility(View.GONE);
			cardStatusImage.setVisibility(View.GONE);
		}

	}

	private void onSettingsClick(View view) {
		CardsOrderActivity.start(getActivity());
	}

	// turns the expiry value into MM/YY when it is long enough
	private String formatExpDate(String expDate) {
		// Digits at index 4–5 come first and digits at index 2–3 follow, so "123456" becomes
		// "56/34"; shorter values are returned unchanged.
		if (expDate.length() >= 6) {
			expDate = expDate.substring(4, 6) + "/" + expDate.substring(2, 4);
		}
		return expDate;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hiding is checked for the current login on each resume, so a change in the setting shows
		// up when the user returns.
		if(!CapabilitiesCache.isBalanceHidingEnabled(settings.getLogin())) {
			imageBalanceVisibilityInfo.setVisibility(View.GONE);
			cardBalanceCap.setVisibility(View.GONE);
			cardBalance.setAlpha(1);
		} else {
			imageBalanceVisibilityInfo.setVisibility(View.VISIBLE);
			cardBalanceCap.setVisibility(View.VISIBLE);

			// When the listener reports true, the cap is drawn over the balance (balance alpha 0,
			// cap alpha 1), and otherwise the balance shows.
			if(balanceListener == null || balanceListener.isBalanceShown()) {
				cardBalance.setAlpha(0);
				cardBalanceCap.setAlpha(1);
			} else {
				cardBalance.setAlpha(1);
				cardBalanceCap.setAlpha(0);
			}

			cardBalanceCap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle compares alphas: with the balance at 1 and the cap at 0 it
					// computes true, which shows the cap, and the next tap computes false, which
					// shows the balance again.
					boolean isVisible = cardBalanceCap.getAlpha() <= cardBalance.getAlpha();
					setBalanceVisible(isVisible);
					if (balanceListener != null) {
						balanceListener.onVisibilityChanged(isVisible);
					}
				}
			});
			imageBalanceVisibilityInfo.setOnClickListener(this::showVisibilityInfo);
		}
	}

	/**
	 * This signature matches DialogInterface.OnClickListener, so it can be passed as a method
	 * reference.
	 */
	private static void dismissDialog(DialogInterface di, int which) {
		di.dismiss();
	}

	private void showVisibilityInfo(View view) {
		DialogHelper.showInfoDialog(getContext(), R.string.info_balance_visibility_title, R.string.info_balance_visibility_message, CardBalanceFragment::dismissDialog);
	}

	/**
	 * true fades the balance out and the cap in, and false does the reverse.
	 */
	public void setBalanceVisible(boolean isVisible) {
		if(isVisible) {
			crossFade(cardBalance, cardBalanceCap);
		} else {
			crossFade(cardBalanceCap, cardBalance);
		}
	}

	public void setBalanceListener(CardBalanceFragment.BalanceVisibilityCallback balanceListener) {
		this.balanceListener = balanceListener;
	}

	/**
	 * Lets the host keep the hidden or shown state: onResume asks for it, and each tap on the cap
	 * reports the new value.
	 */
	public interface BalanceVisibilityCallback {

		void onVisibilityChanged(boolean isVisible);

		boolean isBalanceShown();
	}

	/**
	 * Only alpha changes, so both views keep their layout space and stay clickable.
	 */
	private void crossFade(View hide, View show) {
		hide.setAlpha(0);
		show.setAlpha(1);
	}

	/**
	 * Each of red, green and blue becomes a third of their sum plus a constant offset of 50, and
	 * alpha is left as it is.
	 */
	private void applyGrayscale(ImageView iv){
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[]{
				0.33f, 0.33f, 0.33f, 0, 50,
				0.33f, 0.33f, 0.33f, 0, 50,
				0.33f, 0.33f, 0.33f, 0, 50,
				0, 0, 0, 1, 0});
		iv.setColorFilter(new ColorMatrixColorFilter(matrix));
	}
}
