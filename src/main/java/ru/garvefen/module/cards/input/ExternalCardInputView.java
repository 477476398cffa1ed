/*
 * Shows an existing card, with its brand icon, its name built from the card and a hidden status
 * dot, next to a field for its three-digit secure code. Each text change in that field passes the
 * card item to the registered change action. The listener can then call isSecureCodeComplete and
 * getSecureCode; with no action set, changes are ignored.
 */
package ru.garvefen.module.cards.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.ui.watcher.InputErrorWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;
import ru.garvefen.module.cards.CardItem;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.di.CardInflater;

public class ExternalCardInputView extends FrameLayout {

    private final CardItem card;

    private TextInputLayout secureCodeLayout;
    private ImageView statusImage;
    private ImageView paySystemImage;
    private TextView cardNumberText;

    /**
     * Used as both the minimum and the maximum for the error watcher, and as the exact length that
     * isSecureCodeComplete requires.
     */
    private final int maxSecureCodeLength = 3;

    // callback
    private ParamAction<MenuEntry> changeAction;


    public ExternalCardInputView(@NonNull Context context, CardItem card) {
        super(context);
        this.card = card;
        initViews();
        bindCard();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_external_card_input, this);
        secureCodeLayout = (TextInputLayout) findViewById(R.id.text_input_secure_code);
        statusImage = (ImageView) findViewById(R.id.image_status);
        paySystemImage = (ImageView) findViewById(R.id.image_pay_system);
        cardNumberText = (TextView) findViewById(R.id.text_card_number);
    }

    private void bindCard() {
        secureCodeLayout.requestFocus();
        secureCodeLayout.getEditText().addTextChangedListener(new InputErrorWatcher(secureCodeLayout, maxSecureCodeLength, maxSecureCodeLength));
        secureCodeLayout.getEditText().addTextChangedListener(secureCodeWatcher);
        // The status dot is hidden, yet its image is still chosen from the card's active state,
        // green if active and red otherwise.
        statusImage.setVisibility(GONE);
        statusImage.setImageResource(card.getCard().isStateActive() ? R.drawable.icon_green_dot : R.drawable.icon_red_dot);
        paySystemImage.setImageResource(CardResources.cardBrandIcon(card.getCard()));
        cardNumberText.setText(CardInflater.buildCardName(card.getCard()));
    }

    public void setOnChangeAction(ParamAction<MenuEntry> changeAction) {
        this.changeAction = changeAction;
    }

    private void notifyChange() {
        // The card item itself is passed as the MenuEntry, so the listener learns which card
        // changed rather than the new text.
        if (changeAction != null) changeAction.action(card);
    }

    /**
     * Field initializers run before the constructor body, so this watcher already exists when
     * bindCard registers it.
     */
    private TextWatcher secureCodeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            notifyChange();
        }
    };

    public boolean isSecureCodeComplete() {
        // Only the length is checked: "12" gives false and "123" gives true.
        return secureCodeLayout.getEditText().getText().length() == maxSecureCodeLength;
    }

    public String getSecureCode() {
        return secureCodeLayout.getEditText().getText().toString();
    }

    public void setSecureCode(String text) {
        secureCodeLayout.getEditText().setText(text);
    }
}
