/*
 * Edits a money parameter as an amount plus a currency, stored as one string with a single space
 * between them, such as "150 USD". `initView` fills the currency list, default and editability
 * from the parameter's money options, and then applies any stored value. Each text change is
 * reported to the inherited `valueChangeListener`. While `amountEditText` is null, the getters and
 * `isValid` fall back to the parameter's stored value.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.ui.views.amount.SupportedCurrencyProvider;

public class AmountParameterView extends ParameterView {
	private AmountCurrencyEditText amountEditText;

	public AmountParameterView(Context context, ParameterDescriptor parameter, boolean enabled) {
		super(context, parameter, null, null, enabled);
	}

	@Override
	protected void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_money, this);
		amountEditText = (AmountCurrencyEditText) findViewById(R.id.edit_amount_parameter_money);
		amountEditText.setAdapter(new SupportedCurrencyProvider(getParameter().getMoneyOpts().getAvailableCurrenciesAsList()));
		// The default currency is set first, so a stored value's currency below overrides it.
		amountEditText.setSelectedCurrency(getParameter().getMoneyOpts().getDefaultCurrency());
		amountEditText.setCurrencyEditable(getParameter().getMoneyOpts().isCurrencyEditable());
		if(getParameter().getValue() != null && !getParameter().getValue().isEmpty()) {
			final String [] parts = getParameter().getValue().split(" ");
			// A stored value must split into exactly two parts; "1 000 RUB" gives three parts, so
			// it is skipped and the default currency stays with no amount.
			if(parts.length == 2) {
				amountEditText.setAmount(parts[0]);
				amountEditText.setSelectedCurrency(parts[1]);
			}
		}
		amountEditText.addTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The listener may be null, in which case text changes are not reported.
				if(valueChangeListener != null) {
					valueChangeListener.onValueChanged(AmountParameterView.this);
				}
			}
		});
	}

	@Override
	public String getEditedValue() {
		// Joins the amount's string form and the currency code with one space, matching the form
		// `initView` parses back.
		return amountEditText == null ? getParameter().getValue() : String.format("%s %s",amountEditText.getMoney().getAmount().toString(),amountEditText.getMoney().getCurrencyCode());
	}

	@Override
	public String getUserRepresentationValue() {
		if(amountEditText == null) {
			if(getParameter().getValue() != null && !getParameter().getValue().isEmpty()) {
				final String [] parts = getParameter().getValue().split(" ");
				if(parts.length == 2) {
					// Only the user-facing text swaps the currency code for its localized name;
					// with no parseable stored value it returns null.
					return String.format("%s %s", parts[0], AmountFormatter.localizedCurrencyName(getContext(),parts[1]));
				}
			}
			return null;
		}
		return String.format("%s %s",amountEditText.getMoney().getAmount().toString(),AmountFormatter.localizedCurrencyName(getContext(),amountEditText.getMoney().getCurrencyCode()));
	}

	@Override
	public boolean isValid() {
		// Without the editor, any non-empty stored value counts as valid; with it, only a positive
		// amount does.
		return amountEditText == null ? getParameter().getValue() != null && !getParameter().getValue().isEmpty() : amountEditText.hasPositiveAmount();
	}
}
