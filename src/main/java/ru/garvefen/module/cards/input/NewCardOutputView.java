/*
 * Shows, read-only, a card number and an expiry date passed to its constructor, in two text views
 * of the output layout. Both values are set once, at construction, and the view offers no way to
 * change them afterwards.
 */
package ru.garvefen.module.cards.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.garvefen.module.cards.R;

public class NewCardOutputView extends FrameLayout {

    private final String cardNumber;
    private final String expireDate;

    private TextView cardNumberView;
    private TextView expireDateView;

    public NewCardOutputView(@NonNull Context context, String cardNumber, String expireDate) {
        super(context);
        this.cardNumber = cardNumber;
        this.expireDate = expireDate;

        // The text views have to be looked up before fillValues writes to them.
        initViews(context);
        fillValues();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_new_external_card_output, this);
        cardNumberView = (TextView) findViewById(R.id.text_card_number);
        expireDateView = (TextView) findViewById(R.id.text_expire_date);
    }

    private void fillValues() {
        cardNumberView.setText(cardNumber);
        expireDateView.setText(expireDate);
    }
}
