/*
 * A Confirmator built from an inflated title, a hint wrapper and an edit field. setType picks the
 * title and the keyboard, setScratchCard fills the hint, and confirm wires the keyboard and edit
 * callbacks. The confirmation value is the raw field text, and the view is confirmable once that
 * text is not empty.
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

/**
 * Confirmation by a typed secret: the user's password, or a code from a scratch card; the typed
 * text is the confirmation value.
 */
public class PasswordConfirmationView extends FrameLayout implements Confirmator {
	private TextView titleView;
	private TextInputLayout inputLayout;
	private EditText passwordEditText;
	private String transRef;

	public PasswordConfirmationView(@NonNull Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_password_op_confirmator, this);
		titleView = (TextView) findViewById(R.id.confirmation_password_title);
		inputLayout = (TextInputLayout) findViewById(R.id.confirmation_password_wrap);
		passwordEditText = (EditText) findViewById(R.id.confirmation_password);
	}

	/**
	 * A scratch code is typed as digits under the scratch card title; a password as hidden text.
	 */
	public void setType(ConfirmationRequest request) {
		// Any other strategy, including a null type, is handled as a password.
		if (request.getType() == ConfirmationRequest.ConfirmationStrategy.SCRATCH_CODE) {
			titleView.setText(R.string.scratch_card_confirmation);
			// The password variation hides the digits as they are typed.
			passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		} else {
			titleView.setText(R.string.password_confirmation);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * The operation this confirmation belongs to.
	 */
	public void setTransRef(String transRef) {
		this.transRef = transRef;
	}

	/**
	 * Tells which code to scratch, e.g. "Card 123456, code number 3".
	 */
	public void setScratchCard(String cardNumber, String codeId) {
		inputLayout.setHint(getContext().getString(R.string.scratch_card_code_hint, cardNumber, codeId));
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Done on the keyboard confirms; every edit runs the second action.
	 */
	@Override
	public void confirm(final VoidAction confirmAction, final VoidAction changeAction) {
		// setOnEditorActionListener replaces any earlier handler, so only the latest confirmAction
		// runs on Done.
		passwordEditText.setOnEditorActionListener((textView, id, keyEvent) -> {
			if (id == EditorInfo.IME_ACTION_DONE && confirmAction != null) {
				confirmAction.action();
			}
			// Returning false leaves the event unconsumed, so the keyboard's default Done handling
			// still happens after confirming.
			return false;
		});
		// Text watchers accumulate: each call to confirm adds one more, so after two calls both
		// change actions run on every edit.
		passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (changeAction != null) {
					changeAction.action();
				}
			}
		});
	}

	@Override
	public boolean isConfirmable() {
		// Whitespace counts, so a single space makes the view confirmable.
		return !getConfirmVal().isEmpty();
	}

	@Override
	public String getConfirmVal() {
		return passwordEditText.getText().toString();
	}

	@Override
	public int getErrorMessage() {
		// The same message is used for a password and for a scratch code.
		return R.string.error_incorrect_pass;
	}
}
