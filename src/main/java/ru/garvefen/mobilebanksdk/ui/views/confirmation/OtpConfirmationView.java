/*
 * Shows a confirmation block where the user asks for a one-time code for `operationId` and then
 * types it in. Either request control runs `requestCode`, which shows a spinner and hides the
 * control that was tapped. It clears the field, tells the `CommandHandler`, and calls
 * `WebService.requestOtp`. On success the code container is shown and the title switches to
 * `successMessageId`; on failure the error goes to `ErrorHandler` and the hidden control comes
 * back. `confirm` must be called to route the keyboard Done action and text edits to the caller.
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.ui.watcher.InputErrorWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.mvp.ViewCommand;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import rx.functions.Action1;

public class OtpConfirmationView extends FrameLayout implements ViewCommand, Confirmator {
	private final String operationId;
	private final CommandHandler callback;
	/**
	 * String resource put into the title once a code request succeeds; it replaces whatever text
	 * the layout gave the title.
	 */
	private final int successMessageId;
	private TextInputLayout inputLayout;
	private EditText codeEditText;
	private View progressBar;
	private View codeContainer;
	private View getCodeButton;
	private View resendButton;
	private TextView otpTitle;

	public OtpConfirmationView(@NonNull Context context, String operationId, CommandHandler callback, @StringRes int successMessageId) {
		super(context);
		this.operationId = operationId;
		this.callback = callback;
		this.successMessageId = successMessageId;
		setup();
	}

	private void setup() {
		// In the layout editor, only a tinted label with the class name is added, and `findViews`
		// never runs, so every view field stays null.
		if(isInEditMode()) {
			setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_view_in_edit_mode));
			TextView label = new TextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			label.setLayoutParams(params);
			label.setText(this.getClass().getSimpleName());
			addView(label);
			return;
		}

		LayoutInflater.from(getContext()).inflate(R.layout.view_otp_sms_op_confirmator, this);
		findViews();

		codeEditText.addTextChangedListener(new InputErrorWatcher(inputLayout, 0, 0));

		// When this setting is true, the field uses the phone keypad input type instead of the
		// layout's own.
		if ( ModuleSettings.isOptDigits() ) {
			codeEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		resendButton.setOnClickListener(this::onResendClick);
		getCodeButton.setOnClickListener(this::onGetCodeClick);
	}

	/**
	 * Resend hides the code container while the request runs, while the first request hides only
	 * the get-code button; a failure later restores exactly that view.
	 */
	private void onResendClick(View view) {requestCode(codeContainer);}
	private void onGetCodeClick(View view) {requestCode(getCodeButton);}

	private void findViews() {
		otpTitle = (TextView) findViewById(R.id.confirmation_code_otp_title);
		codeContainer = findViewById(R.id.view_conformation_code);
		inputLayout = (TextInputLayout) findViewById(R.id.confirmation_code_otp_wrap);
		codeEditText = (EditText) findViewById(R.id.confirmation_code_otp);
		resendButton = findViewById(R.id.text_get_code_again);
		getCodeButton = findViewById(R.id.text_get_code);
		progressBar = findViewById(R.id.progressBar);
	}

	@Override public String getConfirmVal() {return codeEditText.getText().toString();}
	/**
	 * True only for non-empty text, so a cleared field, as `requestCode` leaves it, is never
	 * confirmable.
	 */
	@Override public boolean isConfirmable() {
		final String confirmVal = getConfirmVal();
		return confirmVal != null && !confirmVal.isEmpty();
	}
	/**
	 * Both listeners are attached only here, so until `confirm` is called the Done key and text
	 * edits reach no caller.
	 */
	@Override public void confirm(final VoidAction onConfirm, final VoidAction onTextChanged) {
		codeEditText.setOnEditorActionListener((textView, id, keyEvent) -> onEditorAction(onConfirm, textView, id, keyEvent));
		codeEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (onTextChanged != null) {
					onTextChanged.action();
				}
			}
		});
	}

	@Override
	public int getErrorMessage() {
		return R.string.error_incorrect_otp;
	}

	/**
	 * Only `IME_ACTION_DONE` triggers `onConfirm`; any other action id is ignored.
	 */
	private static boolean onEditorAction(VoidAction onConfirm, TextView textView, int id, KeyEvent keyEvent) {
		if (id == EditorInfo.IME_ACTION_DONE) {
			if (onConfirm != null) {
				onConfirm.action();
			}
		}
		return false; // pass on to other listeners.
	}

	private void requestCode(final View viewToHide) {
		progressBar.setVisibility(View.VISIBLE);
		viewToHide.setVisibility(View.INVISIBLE);
		// Clearing the text fires the text watchers, including the `onTextChanged` callback from
		// `confirm`, before the handler is told.
		codeEditText.setText("");
		// Passes this view itself to the handler, which can then reach it through `getView`.
		notifyListener();
		final ErrorHandler errorHandler = new ErrorHandler(getContext());
		WebService.requestOtp(operationId).subscribe(new Action1<MainResponse>() {
			@Override
			public void call(MainResponse response) {
				// After any success the get-code button stays hidden and the code container
				// visible, so later requests can only start from the resend control.
				progressBar.setVisibility(View.INVISIBLE);
				getCodeButton.setVisibility(View.INVISIBLE);
				codeContainer.setVisibility(View.VISIBLE);
				otpTitle.setText(successMessageId);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// Only the view hidden for this request is made visible again; the title and the
				// code container keep their state.
				errorHandler.handleThrowable(throwable);
				progressBar.setVisibility(View.INVISIBLE);
				viewToHide.setVisibility(View.VISIBLE);
			}
		});
	}

	private void notifyListener() {
		// The handler may be null, in which case no one is told about new requests.
		if (callback != null) {
			callback.handle(this);
		}
	}

	@Override
	public View getView() {return this;}
}
