/*
 * Spinner adapter that stores currency symbol codes and shows each one as a localized currency
 * name. The constructor copies the code of each Currency into the adapter. The closed view and the
 * drop-down view both inflate standard spinner rows, centre them and take the name from
 * AmountFormatter.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.Currency;

public class CurrencyAdapter extends ArrayAdapter<String> {

    public CurrencyAdapter(Context context, List<Currency> items) {
        // -1 is passed as the row resource because getView and getDropDownView inflate their own
        // rows.
        super(context, -1);
        List<String> currencies = new ArrayList<>(items.size());
        for (Currency currency : items) {
            currencies.add(currency.getSymCode());
        }
        addAll(currencies);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row keeps the gravity and colour set when it was first inflated, so only its
        // text is reset.
        TextView result = (TextView) convertView;
        if (result == null) {
            result = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
            result.setGravity(Gravity.CENTER);
            result.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_main));
        }
        String text = AmountFormatter.localizedCurrencyName(getContext(), getItem(position));
        result.setText(text);
        return result;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView result = (TextView) convertView;
        if (result == null) {
            // Drop-down rows keep the layout's default text colour, unlike the closed view.
            result = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            result.setGravity(Gravity.CENTER);
        }
        String text = AmountFormatter.localizedCurrencyName(getContext(), getItem(position));
        result.setText(text);
        return result;
    }
}
