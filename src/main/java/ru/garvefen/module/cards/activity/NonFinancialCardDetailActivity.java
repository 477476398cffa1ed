/*
 * Shows a non-financial card's logo, number, type, expiry and status. The card arrives as a
 * Serializable extra through start. onCreate closes the screen if the card is missing; otherwise
 * bindCard maps type and status to resources through CardResourceMapper and formats the expiry
 * date.
 */
package ru.garvefen.module.cards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.dto.common.Card;
import ru.garvefen.module.cards.CardResourceMapper;
import ru.garvefen.module.cards.R;

public class NonFinancialCardDetailActivity extends NavigationDrawerActivity {
	private ImageView logoView;
	private TextView numberView;
	private TextView typeView;
	private TextView expDateView;
	private TextView statusView;

	/**
	 * The extra key must match the one onCreate reads.
	 */
	public static void start(Context context, Card card) {
		Intent intent = new Intent(context, NonFinancialCardDetailActivity.class);
		intent.putExtra("non_financial_card", card);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_non_financial_card_details);

		initViews();
		Card card = (Card) getIntent().getSerializableExtra("non_financial_card");
		if (card == null) {
			finish();
		} else
			bindCard(card);
	}

	private void initViews() {
		logoView = (ImageView) findViewById(R.id.image_logo);
		numberView = (TextView) findViewById(R.id.text_number);
		typeView = (TextView) findViewById(R.id.text_type);
		expDateView = (TextView) findViewById(R.id.text_exp_date);
		statusView = (TextView) findViewById(R.id.text_status);
	}

    private void bindCard(Card card) {
        logoView.setImageResource(CardResourceMapper.getCardLogoRes(card.type));
		numberView.setText(card.number);
		typeView.setText(CardResourceMapper.getCardTypeNameRes(card.type));
		// The expiry is set only when the string is non-empty and DateParser returns a date;
		// otherwise the view keeps whatever the layout gave it.
		if (card.expDate != null && !card.expDate.isEmpty()) {
			Date cardExpDate = DateParser.parseDate(card.expDate);
			if (cardExpDate != null) {
				// Uses the card's own display pattern when present, otherwise two-digit month, a
				// dot and four-digit year, in the default locale.
				DateFormat formatter = new SimpleDateFormat(card.dateDisplayFormat == null ? "MM.yyyy" : card.dateDisplayFormat, Locale.getDefault());
				expDateView.setText(formatter.format(cardExpDate));
			}
		}
		statusView.setText(CardResourceMapper.getCardStatusRes(card.status));
    }
}
