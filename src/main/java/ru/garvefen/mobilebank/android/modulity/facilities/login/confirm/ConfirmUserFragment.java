/*
 * Drives the user confirmation step, where the user types an activation code. Submitting creates a
 * new key pair and sends the trimmed code, the device id and a hex form of part of the public key;
 * success moves to SetPasswordFragment in the same container. The resend action calls join with
 * the cached login and routes the result by its code. Start afresh goes back to the registration
 * module, and the button moves among states 0, 1 and 2 as the input and the requests change.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.security.KeyPair;
import java.util.Arrays;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.mvp.ViewCommand;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import rx.functions.Action1;
import org.apache.commons.codec.binary.Hex;

public class ConfirmUserFragment extends BaseConfirmFragment implements ViewCommand {

	private TextView resendCodeView;
	private TextView startAfreshView;
	private ContinueButton continueButton;
	private CustomEditText codeInput;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enter_confirm_user, container, false);
		codeInput = (CustomEditText) view.findViewById(R.id.confirm_code);
		startAfreshView = (TextView) view.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) view.findViewById(R.id.button);
		resendCodeView = (TextView) view.findViewById(R.id.resend_code);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Stays at 0 until the field gets text.
		continueButton.setButtonState(0);

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				Boolean validText;
				// An empty field shows the activation-code error and sets 0; any text sets 1.
				validText = s.length() != 0;

				if (!validText) {
					codeInput.setError(getString(R.string.req_activationCode));
					continueButton.setButtonState(0);
				} else {
					continueButton.setButtonState(1);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}
		});

		startAfreshView.setOnClickListener(this::onStartAfreshClick);
		resendCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This 0 is at once replaced by the 2 that requestUserConfirmation sets before its
				// request.
				continueButton.setButtonState(0);
				requestUserConfirmation(CapabilitiesCache.getLogin());
			}
		});

		codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

				// Unlike the device step, Done here comes from the code field itself; returning
				// false keeps the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitCode();
				}
				return false;
			}
		});

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCode();
			}
		});

		handle(this);
	}

	private void onStartAfreshClick(View view) {
		goToRegistration();
	}

	@Override
	public void onPause() {
		super.onPause();
		codeInput.clearFocus();
	}

	private void submitCode() {
		// No empty check here; trimming happens in sendCodeWithKey.
		String code = codeInput.getText().toString();
		sendCodeWithKey(code);
		hideSoftKeyboard();
	}

	private void requestUserConfirmation(String login) {
		continueButton.setButtonState(2);

		// The subscription is not passed to addSubscription, so it is not kept with the fragment's
		// other requests.
		WebService.join(login)
				.subscribe(new Action1<MainResponse>() {
					@Override
					public void call(MainResponse response) {
						if (!isAdded()) {
							return;
						}
						// The button returns to 1 before any branch, including the branches that
						// navigate.
						continueButton.setButtonState(1);

						// Success needs nothing more; result 113 swaps in the complete-login
						// LoginFragment, 116 shows the unavailable message, and 103, a null
						// response and every other code go to the navigation helper.
						if (response != null && response.isSuccess()) {
						} else if (response != null && response.getResult() == 113) {
							replaceFragment(LoginFragment.newCompleteLoginInstance());
						} else if (response != null && response.getResult() == 103) {
							navigationHelper.handle(response);
						} else if (response != null && response.getResult() == 116) {
							navigationHelper.showStringRes(R.string.error_mobile_banking_is_unavailable);
						} else {
							navigationHelper.handle(response);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable error) {
						navigationHelper.handleThrowable(error);
						continueButton.setButtonState(1);

					}
				});
	}

	private void sendCodeWithKey(String code) {
		// A new key pair is made on every submission, including each retry after a failure.
		KeyPair generated = cryptoProvider.createKeyPair();
		byte[] encoded = generated.getPublic().getEncoded();
		// Drops the first 20 bytes and hex-encodes the rest as two characters per byte; a 91-byte
		// encoding, for example, gives 71 bytes and 142 characters.
		byte[] subset = Arrays.copyOfRange(encoded, 20, encoded.length);
		String publicKey = String.valueOf(Hex.encodeHex(subset));

		continueButton.setButtonState(2);

		// The code is trimmed here, so " 1234 " is sent as "1234".
		WebService.confirmUser(code.trim(),
				cryptoProvider.getDeviceId(),
				publicKey)
				.subscribe(new Action1<MainResponse>() {
					@Override
					public void call(MainResponse response) {
						// Like the resend result, this callback checks isAdded before it
						// replaces the fragment.
						if (!isAdded()) {
							return;
						}
						if (response != null && response.isSuccess()) {
							// Success replaces this step with SetPasswordFragment in the same
							// container.
							replaceFragment(new SetPasswordFragment());
						} else {
							navigationHelper.handle(response);
							continueButton.setButtonState(1);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable error) {
						// Network errors go to the navigation helper and return the button to 1.
						navigationHelper.handleThrowable(error);
						continueButton.setButtonState(1);
					}
				});
	}
}
