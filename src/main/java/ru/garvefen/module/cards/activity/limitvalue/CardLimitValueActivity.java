/*
 * Shows the screen where the user edits one card limit, either as an amount with currency or as an
 * operation count, and can choose how long the change stays active. The activity acts as the view:
 * onCreate reads the limit and card scid from the intent and hands them to a presenter. The
 * presenter then calls initViews and setPresenter in that order, so the view fields exist before
 * listeners are attached to them. User input flows through those listeners into presenter methods,
 * and the presenter drives visibility, button state and the result screens through the View2
 * calls.
 */
package ru.garvefen.module.cards.activity.limitvalue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.joda.time.Period;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.activity.CardLimitResultActivity;
import ru.garvefen.module.cards.input.TimeLimitDialog;

public class CardLimitValueActivity extends NavigationDrawerActivity implements CardLimitValueContract.View2 {

	private View countGroup;
	private EditText limitValue;
	private View amountGroup;
	private AmountCurrencyEditText amountCurrency;
	private RadioGroup periodGroup;
	private View periodCell;
	private TextView activeDuration;
	private ContinueButton continueButton;

	/**
	 * Packs the card scid, the limit and the card name under the extra keys that onCreate,
	 * setPresenter, showSuccess and showError read back. The caller gets RESULT_OK only when
	 * showSuccess runs.
	 */
	public static void start(Activity activity, int requestCode, String scid, Limit limit, String cardName) {
		Intent intent = new Intent(activity, CardLimitValueActivity.class);
		intent.putExtra("scid", scid);
		intent.putExtra("limit", limit);
		intent.putExtra("card name", cardName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_limit_value_layout);

		Limit limit = (Limit) getIntent().getSerializableExtra("limit");
		final String scid = getIntent().getStringExtra("scid");

		// The factory passes the limit and scid into the presenter, which closes the screen itself
		// when the limit extra is missing.
		attachPresenter(new CardLimitValuePresenter.PresenterFactory(limit, scid)
				.createPresenter(this));
	}

	/**
	 * Looks up every widget; it must run before setPresenter, which dereferences these fields when
	 * it attaches listeners.
	 */
	@Override
	public void initViews() {
		continueButton = (ContinueButton) findViewById(R.id.continue_button);

		countGroup = findViewById(R.id.count_group);
		limitValue = (EditText) findViewById(R.id.limit_value);
		amountGroup = findViewById(R.id.amount_group);
		amountCurrency = (AmountCurrencyEditText) findViewById(R.id.amount_currency);
		periodGroup = (RadioGroup) findViewById(R.id.period_group);
		periodCell = findViewById(R.id.period_cell);
		activeDuration = (TextView) findViewById(R.id.active_duration);

	}

	private static void onContinueClicked(CardLimitValuePresenter presenter, View v) {
		presenter.submit();
	}

	@Override
	public void setPresenter(CardLimitValuePresenter presenter) {

		continueButton.setOnClickListener((v)->onContinueClicked(presenter, v));
		periodCell.setOnClickListener((v)->onActiveDurationClicked(presenter, v));
		// Radio changes go straight to onPeriodChanged, which sets the active duration and shows
		// or hides the period cell.
		periodGroup.setOnCheckedChangeListener(presenter::onPeriodChanged);

		// Only digits can be typed, but the field can still be empty, which getOpCount maps to 0.
		limitValue.setInputType(InputType.TYPE_CLASS_NUMBER);

		limitValue.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				presenter.onOpCountChanged(s.toString());
			}
		});

		// The currency picker is editable exactly when ModuleSettings reports currency selection
		// as disabled.
		boolean editable = !ModuleSettings.isCurrencySelectionEnabled();

		final Limit limit = (Limit)getIntent().getSerializableExtra("limit");

		amountCurrency.setSelectedCurrency(limit.getCurrency());
		amountCurrency.setCurrencyEditable(editable);
		amountCurrency.addTextWatcher(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				presenter.onAmountChanged(s.toString());
			}
		});

		// An unlimited limit, or one with no amount, leaves the field empty, so the button stays
		// disabled until a positive amount is typed.
		if (limit.getAmount() != null && !limit.isValueUnlimited()) {
			amountCurrency.setAmount(String.valueOf(limit.getAmount()));
		}

		// a limit with an end time in the future starts as temporary
		String time = limit.getEndTime();
		// Long.valueOf throws NumberFormatException if the end time is not numeric.
		if (time != null && Long.valueOf(limit.getEndTime()) > 0) {
			// Checking this button fires onPeriodChanged, which resets the duration to
			// TEMPORARY_DURATION and overwrites what onAttach computed from the end time.
			periodGroup.check(R.id.limit_temporarily);
		}


	}

	private static void onActiveDurationClicked(CardLimitValuePresenter presenter, View v) {
		presenter.pickActiveDuration();
	}

	@Override
	public void setAmountVisible(boolean visible) {
		amountGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setCountVisible(boolean visible) {
		countGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPeriodVisible(boolean visible) {
		periodCell.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPeriodGroupVisible(boolean visible) {
		periodGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setButtonState(int state) {
		continueButton.setButtonState(state);
	}

	@Override
	public boolean hasPositiveAmount() {
		return amountCurrency.hasPositiveAmount();
	}

	@Override
	public void showSuccess(MainResponse response) {
		// The result is set after the result screen is launched. The presenter finishes this
		// screen right after, so the caller receives RESULT_OK with this intent carrying the
		// limit.
		final Limit limit = (Limit)getIntent().getSerializableExtra("limit");
		final String scid = getIntent().getStringExtra("scid");
		final String cardName = getIntent().getStringExtra("card name");

		String message = getString(R.string.has_changed_successfully, limit.getName());

		CardLimitResultActivity.start(this, true, getString(R.string.limits), "",
                message, "", scid, cardName);

		getIntent().putExtra("limit", limit);
		setResult(RESULT_OK, getIntent());
	}

	@Override
	public void showError(MainResponse response) {
		final String scid = getIntent().getStringExtra("scid");
		final String cardName = getIntent().getStringExtra("card name");

		// The message is chosen in order: a non-empty server description comes first, then result
		// code 3 gives the unsupported-operation text, and anything else gives the generic error.
		// For example, an empty description with result 3 shows the unsupported-operation text. No
		// result is set here, so the caller gets the default.
		String message;
		String description = response.getDescription();
		if(description != null && description.length() != 0) {
			message = description;
		} else if(response.getResult() == 3) {
			message = getString(R.string.unsupported_operation);
		} else {
			message = getString(R.string.common_error);
		}

		CardLimitResultActivity.start(this, false, getString(R.string.limits), "",
                message, "", scid, cardName);
	}

	@Override
	public void showMessage(int resId) {
		showAlertMessageRes(resId);
	}

	@Override
	public Money getMoney() {
		return amountCurrency.getMoney();
	}

	/**
	 * Returns 0 instead of throwing when the field is empty or the number does not fit an int, for
	 * example "" or "99999999999".
	 */
	@Override
	public int getOpCount() {
		try {
			String value = limitValue.getText().toString();
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	@Override
	public void setActiveDuration(Period duration) {
		activeDuration.setText(TimeLimitDialog.formatPeriod(this, duration));
	}

	/**
	 * The dialog reports the chosen period through the callback, which the presenter stores as the
	 * new active duration.
	 */
	@Override
	public void showDurationPicker(ParamAction<Period> onDurationSelected) {
		new TimeLimitDialog(this).show(this, onDurationSelected);
	}
}
