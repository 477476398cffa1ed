/*
 * Combines an amount text field with a currency spinner in one horizontal row. A CurrencyProvider
 * supplies the currency list and also receives a callback object through which it can replace the
 * list, lock or unlock the spinner and select an entry by code. Selecting a currency swaps in a
 * DecimalWatcher with that currency's decimal count. getMoney pairs the typed text with the
 * currency at the spinner's position. Outside edit mode a SupportedCurrencyProvider is installed
 * during construction, and setAdapter can replace it.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.dto.common.Currency;
import ru.garvefen.mobilebanksdk.ui.adapters.CurrencyAdapter;
import ru.garvefen.mobilebanksdk.ui.watcher.DecimalWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.ErrorWatcher;
import ru.garvefen.mobilebanksdk.ui.views.AmountEditText;

public class AmountCurrencyEditText extends LinearLayout {
	private Spinner currencySpinner;
	private AmountEditText amountEdit;
	private TextInputLayout amountLayout;
	/**
	 * Kept so setSelectedCurrency can route a currency code back through the provider; null after
	 * setAdapter(null).
	 */
	private @Nullable CurrencyProvider currencySource;
	/**
	 * Same list the spinner adapter is built from, so spinner positions index into it directly.
	 */
	private @Nullable List<Currency> currencies;
	/**
	 * The decimal-limiting watcher currently attached, remembered so it can be removed before a
	 * new one is added.
	 */
	private DecimalWatcher decimalWatcher;

	/**
	 * Callbacks handed to the provider, giving it a way back into this view.
	 */
	private AmountInput currencyListener = new AmountInput() {
		@Override
		public void setCurrencies(@Nullable List<Currency> currencies) {
			AmountCurrencyEditText.this.setCurrencies(currencies);
		}

		@Override
		public void setEmpty(boolean isEmpty) {
			// The flag is passed straight through, so the spinner is editable only when isEmpty
			// is true.
			setCurrencyEditable(isEmpty);
		}

		@Override
		public int parseIndex(@Nullable String currency) {
			// Looks the code up by the adapter's item equality; an adapter that is not an
			// ArrayAdapter, or no adapter at all, yields -1.
			SpinnerAdapter adapter = currencySpinner.getAdapter();
			if (adapter instanceof ArrayAdapter)
				return ((ArrayAdapter) adapter).getPosition(currency);
			return -1;
		}

		@Override
		public void setSelection(int index) {
			SpinnerAdapter adapter = currencySpinner.getAdapter();
			if (adapter == null || adapter.isEmpty())
				return;
			// A -1 from parseIndex, meaning the code was not found, falls back to the first
			// currency.
			if (index <= 0)
				index = 0;
			currencySpinner.setSelection(index);
		}
	};

	public AmountCurrencyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// applyAttributes must run after initView, because it writes into amountEdit, which
		// findViews assigns.
		initView();
		applyAttributes(attrs);
	}

	public AmountCurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		applyAttributes(attrs);
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.view_ammount_currency_edit_text, this);

		findViews();
		// In the layout editor no listener or provider is installed, so the preview shows only the
		// placeholder hint.
		if (isInEditMode()) {
			setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_view_in_edit_mode));
			amountEdit.setHint("Enter amount");
		} else {
			currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Reads the spinner's own position; with currencies [A, B] and B selected, B's
					// decimal count drives the new watcher.
					if (currencies != null)
						setDecimal(currencies.get(currencySpinner.getSelectedItemPosition()).getDecimal());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
                    setDecimal(-1);
				}
			});

			setAdapter(new SupportedCurrencyProvider());
		}
	}

	private void applyAttributes(AttributeSet attrs) {
		TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.AmountCurrencyEditText, 0, 0);
		try {
			amountEdit.setHint(array.getString(R.styleable.AmountCurrencyEditText_hint));
			amountEdit.setText(array.getString(R.styleable.AmountCurrencyEditText_text));
			// Rounding is off unless the attribute turns it on.
			amountEdit.setRound(array.getBoolean(R.styleable.AmountCurrencyEditText_value_round, false));
		} finally {
			array.recycle();
		}
	}

	private void findViews() {
		amountLayout = (TextInputLayout) findViewById(R.id.amount_currency_view_amount);
		amountEdit = (AmountEditText) findViewById(R.id.amount_currency_edit_amount);
		currencySpinner = (Spinner) findViewById(R.id.amount_currency_spinner_currency);
	}

    private void setDecimal(int decimal) {
        if (decimalWatcher != null)
            amountEdit.removeTextChangedListener(decimalWatcher);
        // A negative count means no limit: the old watcher has already been removed and nothing
        // replaces it, which is how onNothingSelected clears the restriction.
        if (decimal < 0)
            return;
        decimalWatcher = new DecimalWatcher(decimal);
        amountEdit.addTextChangedListener(decimalWatcher);
    }

	public void setSelectedCurrency(String currency) {
		if (currencySource == null)
			return;
		currencySource.updateSelection(currencyListener, currency);
	}

	public void setCurrencyEditable(boolean editable) {
		currencySpinner.setClickable(editable);
		currencySpinner.setEnabled(editable);
	}

	public Money getMoney() {
		int position = currencySpinner.getSelectedItemPosition();
		// When nothing is selected the position is -1 and the currency is null, so Money still
		// carries the typed text.
		Currency currency = currencies != null && position >= 0 ? currencies.get(position) : null;
		return new Money(amountEdit.getText().toString(), currency);
	}

	public void setAmount(CharSequence amount) {
		amountEdit.setText(amount);
	}

	public void addErrorWatcher() {
		// Each call adds another ErrorWatcher; none are removed here.
		amountEdit.addTextChangedListener(new ErrorWatcher(amountLayout));
	}

	public void addTextWatcher(TextWatcher watcher) {
		amountEdit.addTextChangedListener(watcher);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		amountEdit.setOnEditorActionListener(listener);
	}

	/**
	 * Focus events come from the inner amount field; the listener is not set on the layout itself.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		amountEdit.setOnFocusChangeListener(listener);
	}

	public boolean hasPositiveAmount() {
		// Needs both a selected currency and an amount that is still above zero after rounding to
		// cents.
		return currencySpinner.getSelectedItem() != null &&
				AmountFormatter.roundToCents(getMoney().getAmount()).compareTo(BigDecimal.ZERO) > 0;
	}

	public void setAdapter(@Nullable CurrencyProvider adapter) {
		this.currencySource = adapter;
		// A null provider leaves the current list and spinner adapter in place.
		if (adapter == null)
			return;
		// The returned list is applied now; the provider also receives currencyListener for any
		// later changes.
		List<Currency> currencies = adapter.getCurrencies(currencyListener);
		setCurrencies(currencies);
	}

    private void setCurrencies(List<Currency> currencies) {
		this.currencies = currencies;
        // A null list clears the spinner adapter, after which getMoney reports no currency.
        currencySpinner.setAdapter(currencies != null ? new CurrencyAdapter(getContext(), currencies) : null);
    }
}
