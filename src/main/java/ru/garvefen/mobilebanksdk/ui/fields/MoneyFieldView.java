/*
 * Editable money field built around one amount-and-currency editor. The editor is configured from
 * the descriptor's money options and default value, and every amount edit notifies the change
 * listener. Validity and emptiness both depend on whether the editor holds a positive amount. The
 * value is read back as a new MoneyAmount on each call.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.MoneyAmount;
import ru.garvefen.mobilebanksdk.dto.common.field.MoneyField;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.ui.views.amount.SupportedCurrencyProvider;

public class MoneyFieldView extends FieldView {

    private AmountCurrencyEditText amountEdit;
    private MoneyField descriptor;

    public MoneyFieldView(Context context, MoneyField descriptor) {
        super(context, descriptor);
        this.descriptor = descriptor;

        setContentLayout(R.layout.view_field_input_money);

        amountEdit = (AmountCurrencyEditText) rootView.findViewById(R.id.edit_field_money_value);

        //setup default values
        amountEdit.setAdapter(new SupportedCurrencyProvider(descriptor.moneyOpts.getAvailableCurrenciesAsList()));
        // The options' default currency is applied first, so it stays selected unless a
        // well-formed default value overrides it below.
        amountEdit.setSelectedCurrency(descriptor.moneyOpts.getDefaultCurrency());
        amountEdit.setCurrencyEditable(descriptor.moneyOpts.isCurrencyEditable());

        if (descriptor.defaultValue != null && !descriptor.defaultValue.isEmpty()) {
            // The default must be exactly an amount and a currency separated by one space: "100.50
            // USD" gives amount "100.50" and currency USD. Any other shape, such as "100.50" alone
            // or "100  USD" (which splits into three parts), is ignored.
            String[] amountParts = descriptor.defaultValue.split(" ");
            if (amountParts.length == 2) {
                amountEdit.setAmount(amountParts[0]);
                amountEdit.setSelectedCurrency(amountParts[1]);
            }
        }

        //setup listener to acknowledge about amount change
        amountEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only this callback notifies. Because the watcher is added after the defaults are
            // loaded, setting those defaults does not notify the listener.
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onChanged(MoneyFieldView.this);
                }
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public Object getValue() {
        return new MoneyAmount(amountEdit.getMoney().getAmount(), amountEdit.getMoney().getCurrencyCode());
    }

    @Override
    public boolean isValid() {
        return !descriptor.required || amountEdit.hasPositiveAmount();
    }

    @Override
    public boolean isEmpty() {
        // A zero amount counts as empty, yet an optional field holding zero still passes isValid.
        return !amountEdit.hasPositiveAmount();
    }
}
