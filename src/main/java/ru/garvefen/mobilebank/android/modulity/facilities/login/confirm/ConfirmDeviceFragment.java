/*
 * Drives the device confirmation step. Once the view exists it asks the server for a code by
 * attaching the device with its id and public key, and it shows the device's brand and model. The
 * user types the code, and submitting it sends a confirmDevice request with that code and the
 * shown device name. On success, showModuleFragment receives the optional password, together with
 * a callback that restores the continue button. Button states 0, 1 and 2 are set along the way as
 * the input and the requests change.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.mvp.ViewCommand;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import rx.functions.Action1;

public class ConfirmDeviceFragment extends BaseConfirmFragment implements ViewCommand {

	private CustomEditText codeInput;
	private TextView deviceNameView;
	private TextView startAfreshView;
	private TextView resendCodeView;
	private ContinueButton continueButton;

	private ProgressDialog progressDialog;
	/**
	 * Holds the last submitted text; it is written only in submitCode.
	 */
	private String code;
	/**
	 * Set only through the second constructor; the no-argument constructor leaves it null.
	 */
	@Nullable private String password;

	public ConfirmDeviceFragment() {
	}

	/**
	 * A fragment built with arguments is not recreated with them; after a restore, password is
	 * null.
	 */
	@SuppressLint("ValidFragment")
	public ConfirmDeviceFragment(@Nullable String password) {
		this.password = password;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enter_confirm_dev, container, false);
		codeInput = (CustomEditText) view.findViewById(R.id.confirm_code);
		deviceNameView = (TextView) view.findViewById(R.id.device_name);
		startAfreshView = (TextView) view.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) view.findViewById(R.id.button);
		resendCodeView = (TextView) view.findViewById(R.id.resend_code);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		codeInput.clearFocus();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The first request passes false, so no toast appears; only a resend shows one.
		requestConfirmationCode(false);

		// Brand and model joined by one space; this shown text is also what confirmDevice sends as
		// the device name.
		deviceNameView.setText(Build.BRAND + " " + Build.MODEL);

		// Stays at 0 until the field gets text.
		continueButton.setButtonState(0);

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Boolean validText;
				// An empty field shows the required-parameter error and sets 0; any text sets 1,
				// overriding the setButtonState(1) just before.
				validText = s.length() != 0;
				continueButton.setButtonState(1);

				if (!validText) {
					codeInput.setError(getString(R.string.error_req_param));
					continueButton.setButtonState(0);
				} else {
					continueButton.setButtonState(1);
				}
			}
		};
		// Only when the setting is on does the field switch to the phone keypad; otherwise the
		// layout's input type stays.
		if (ModuleSettings.isOptDigits()) {
			codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		codeInput.addTextChangedListener(watcher);
		startAfreshView.setOnClickListener(this::onStartAfreshClick);
		resendCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set to 0 while a new code is requested; onCodeRequested then picks 0 or 1 from
				// the field's text.
				continueButton.setButtonState(0);
				requestConfirmationCode(true);
			}
		});

		// This listener is set on the device name view rather than the code field; its Done action
		// submits, and returning false keeps the default handling.
		deviceNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitCode();
				}
				return false;
			}
		});

		continueButton.setOnClickListener(this::onContinueClick);
		handle(this);
	}

	private void onStartAfreshClick(View view) {
		goToRegistration();
	}

	private void onContinueClick(View view) {
		submitCode();
	}

	private void submitCode() {
		// The code is read as typed, with no empty check here.
		code = codeInput.getText().toString();
		confirmDevice(code, deviceNameView.getText().toString());
		hideSoftKeyboard();
	}

	private void requestConfirmationCode(boolean showDialog) {
		showProgress();
		// Each call opens a new progress dialog through showProgress; the request is kept through
		// addSubscription.
		addSubscription(WebService.attachDevice(
				cryptoProvider.getDeviceId(), cryptoProvider.getPublicKey())
				.subscribe(
						response -> onCodeRequested(showDialog, response),
						error -> onRequestError(error)
				));
	}

	private void onCodeRequested(boolean showDialog, MainResponse response) {
		hideProgress();
		// Restores the state from the field's content, for example 0 for an empty field, since a
		// resend left it at 0.
		if (codeInput.getText().length() > 0) {
			continueButton.setButtonState(1);
		} else {
			continueButton.setButtonState(0);
		}
		// The toast depends only on a non-null response and the resend flag, not on isSuccess.
		if (response != null && showDialog) {
			Toast.makeText(getContext(), R.string.op_confirm_otp_sended, Toast.LENGTH_LONG).show();
		}
	}

	private void onRequestError(Throwable error) {
		hideProgress();
		navigationHelper.handleThrowable(error);
		// After an error the state is 1 whether or not the field has text.
		continueButton.setButtonState(1);
	}

	public void showProgress() {
		// Only the newest dialog is kept in the field, so hideProgress dismisses that one.
		progressDialog = DialogHelper.createProgressDialog(getContext());
		progressDialog.show();
	}

	private void hideProgress() {
		// Guards the case where no dialog was ever shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void confirmDevice(String code, String deviceName) {
		// Set to 2 for the duration of the request; each outcome below, except a detached
		// fragment, returns it to 1 or hands over.
		continueButton.setButtonState(2);

		addSubscription(WebService.confirmDevice(code, cryptoProvider.getDeviceId(), deviceName)
				.subscribe(new Action1<MainResponse>() {
					@Override
					public void call(MainResponse response) {
						// A result arriving after the fragment is detached is dropped, and the
						// button stays at 2.
						if (!isAdded()) {
							return;
						}
						if (response != null && response.isSuccess()) {
							// The lambda given to the next step sets state 1 when it runs, for
							// example when BasicLoginManager's retry dialog is dismissed or
							// cancelled.
							showModuleFragment(password, () -> restoreButton());
						} else {
							// A null or unsuccessful response goes to the navigation helper, and
							// the button returns to 1.
							navigationHelper.handle(response);
							continueButton.setButtonState(1);
						}
					}

					private void restoreButton() {
						continueButton.setButtonState(1);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable error) {
						navigationHelper.handleThrowable(error);
						continueButton.setButtonState(1);
					}
				}));
	}

}
