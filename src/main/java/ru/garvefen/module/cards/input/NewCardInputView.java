/*
 * Collects a new card's number, secure code and expiry date, and reports each edit to a registered
 * change action along with the card item. setupFilters wires formatting, masking and per-field
 * error watchers once, at construction. isFormValid then decides whether the values read through
 * the getters are complete. fillFields writes all three values back, which runs the same watchers
 * and the same change action.
 */
package ru.garvefen.module.cards.input;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.display.InputValidator;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.ui.watcher.FormattingTextWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.InputErrorWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.MaskTextWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.ExternalCardItem;

public class NewCardInputView extends FrameLayout {

    private final ExternalCardItem card;

    private TextInputLayout cardNumberLayout;
    private TextInputLayout secureCodeLayout;
    private TextInputLayout expireDateLayout;

    // callback
    private ParamAction<MenuEntry> changeAction;


    public NewCardInputView(Context context, ExternalCardItem card) {
        super(context);
        this.card = card;
        initViews(context);
        setupFilters();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_new_external_card_input, this);
        cardNumberLayout = (TextInputLayout) findViewById(R.id.input_card_number);
        secureCodeLayout = (TextInputLayout) findViewById(R.id.input_secure_code);
        expireDateLayout = (TextInputLayout) findViewById(R.id.input_expire_date);
    }

    public void setOnChangeAction(ParamAction<MenuEntry> changeAction) {
        this.changeAction = changeAction;
    }

    private void notifyChange() {
        if (changeAction != null) changeAction.action(card);
    }

    /**
     * A single watcher is shared by all three fields, so an edit in any of them notifies the
     * change action.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            notifyChange();
        }
    };

    private void setupFilters() {
        EditText cardNum = cardNumberLayout.getEditText();
        EditText secCode = secureCodeLayout.getEditText();
        EditText expDate = expireDateLayout.getEditText();
        // If the layout lacks any of the three edit texts, no filters or watchers are added, and
        // isFormValid returns false for the same case.
        if (cardNum == null || secCode == null || expDate == null) return;

        // 23 characters fit the longest allowed number, 19 digits with the spaces that the
        // formatting watcher inserts; spaces are let through the key listener for that watcher.
        cardNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        cardNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNum.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        cardNum.addTextChangedListener(new FormattingTextWatcher(cardNum));
        // A card number is accepted from 13 to 19 digits; the card number edit text counts them
        // without the inserted spaces.
        cardNum.addTextChangedListener(new InputErrorWatcher(cardNumberLayout, 13, 19));
        // The secure code must be exactly 3 characters and the expiry date exactly 5, matching the
        // lengths that isFormValid checks.
        secCode.addTextChangedListener(new InputErrorWatcher(secureCodeLayout, 3, 3));
        expDate.addTextChangedListener(new MaskTextWatcher());
        expDate.addTextChangedListener(new InputErrorWatcher(expireDateLayout, 5, 5));

        // The change watchers are added last, so on each edit they run after that field's
        // formatting, mask and error watchers.
        cardNum.addTextChangedListener(textWatcher);
        secCode.addTextChangedListener(textWatcher);
        expDate.addTextChangedListener(textWatcher);
    }

    public boolean isFormValid() {
        EditText cardNum = cardNumberLayout.getEditText();
        EditText secCode = secureCodeLayout.getEditText();
        EditText expDate = expireDateLayout.getEditText();
        if (cardNum == null || secCode == null || expDate == null) return false;

        // The number is counted without spaces, so "4111 1111 1111 1" counts as 13 digits.
        // validateExpireDate runs only when the other checks pass, and it may set or clear the
        // expiry error as a side effect.
        return getCardNumber().length() >= 13
                && secCode.getText().length() == 3
                && expDate.getText().length() == 5
                && !validateExpireDate();
    }

    public String getCardNumber() {
        // Removes every space, including those the formatting watcher inserted, so the returned
        // length is the digit count.
        return cardNumberLayout.getEditText().getText().toString().replace(" ","");
    }

    public String getSecureCode() {
        return secureCodeLayout.getEditText().getText().toString();
    }

    public String getExpireDate() {
        return expireDateLayout.getEditText().getText().toString();
    }

    public void fillFields(String cardNumber, String secureCode, String expireDate) {
        // Each setText runs that field's watchers, so filling the form notifies the change action
        // once per field.
        cardNumberLayout.getEditText().setText(cardNumber);
        secureCodeLayout.getEditText().setText(secureCode);
        expireDateLayout.getEditText().setText(expireDate);
    }

    // Returns true when the expiry date is incomplete or rejected; a rejected date marks the field with an error
    private boolean validateExpireDate() {
        String dateText = expireDateLayout.getEditText().getText().toString();
        // Text of any length other than 5 is treated as rejected, and the error text is left
        // unchanged.
        if (dateText.length() != 5) return true;

        // With the expiry date setting off, every complete date is accepted.
        boolean rejected = ModuleSettings.isDateExpireEnabled() && !DateParser.isValid(DateParser.parse(dateText));
        // A rejected date sets a single space as the error text and an accepted one clears it with
        // null.
        InputValidator.setErrorText(expireDateLayout, rejected ? " " : null);
        return rejected;
    }
}
