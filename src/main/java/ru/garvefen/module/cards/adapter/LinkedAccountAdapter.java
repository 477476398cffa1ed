/*
 * Adapts a list of accounts for a ListView-style widget. Each row is a default list item whose
 * content area holds the account view built by a shared LinkedAccountInflater. Taps are passed to
 * the listener only when one has been set.
 */
package ru.garvefen.module.cards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.di.LinkedAccountInflater;

public class LinkedAccountAdapter extends ArrayAdapter<Account> {

    private OnItemClickListener listener;
    private final LinkedAccountInflater inflater;

    public interface OnItemClickListener {
        void onItemClick(Account item);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public LinkedAccountAdapter(Context context, List<Account> items) {
        super(context, R.layout.default_list_item, items);

        inflater = new LinkedAccountInflater(context);
        inflater.setIsActiveVisibility(true);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Account account = getItem(position);

        // A fresh row is inflated on every call instead of reusing convertView. A reused row would
        // already hold an account view, and the next addView would stack a second one into
        // item_content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.default_list_item, null);
        ViewGroup container = view.findViewById(R.id.item_content);
        container.addView(inflater.inflate(account, null));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after the rows were built
                // still receives the tap.
                if (listener != null) listener.onItemClick(account);
            }
        });

        return view;
    }
}
