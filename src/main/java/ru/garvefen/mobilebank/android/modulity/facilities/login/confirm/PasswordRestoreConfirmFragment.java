/*
 * Handles the confirmation step of a password reset. The user types a confirmation code, and
 * submitting it sends the code together with the device id and a newly generated public key. The
 * continue button is in state 0 while the input is empty and in state 1 once there is text; a tap
 * or the keyboard's Done action submits. A resend link repeats the reset request and stays
 * disabled for five seconds through ResendTimeoutHandler. A successful confirmation replaces this
 * screen with SetPasswordFragment.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.response.LoginResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.messages.ResponseMessages;
import ru.garvefen.mobilebanksdk.ui.mvp.ViewCommand;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import rx.functions.Action1;

public class PasswordRestoreConfirmFragment extends BaseConfirmFragment implements ViewCommand
{
	private TextView            errorView;
	private CustomEditText      codeInput;
	private TextView            startAfresh;
	private ContinueButton      continueButton;
	/**
	 * Read by ResendTimeoutHandler, which re-enables it after the resend delay.
	 */
	public  TextView            resendCodeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_enter_password_restore_confirm, container, false);
		errorView = (TextView) root.findViewById(R.id.error);
		codeInput = (CustomEditText) root.findViewById(R.id.confirm_code);
		startAfresh = (TextView) root.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) root.findViewById(R.id.button);
		resendCodeView = (TextView) root.findViewById(R.id.resend_code);

		return root;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		clearError();

		// Starts in state 0, which is the same state the text watcher below sets for an empty
		// input.
		continueButton.setButtonState(0);

		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				submitCode();
			}
		});

		resendCodeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resendCode();
			}
		});

		codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					submitCode();
				}
				// Returning false leaves the Done action unconsumed, so the keyboard's default
				// handling still runs after submitCode.
				return false;
			}
		});
		codeInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Any non-empty text enables submission; the length and format of the code are not
				// checked here.
				Boolean notEmpty = (s.length() != 0);
				if (!notEmpty)
				{
					// When the field is emptied, the required-code error is shown on the input
					// itself and the button goes back to state 0.
					codeInput.setError(getString(R.string.req_activationCode));
					continueButton.setButtonState(0);
				}
				else
				{
					continueButton.setButtonState(1);
				}
			}
		});
		startAfresh.setOnClickListener(this::onStartAfreshClick);
		handle(this);
	}

	private void onStartAfreshClick(View v)
	{
		goToRegistration();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		codeInput.clearFocus();
	}

	private void submitCode()
	{
		// Both the continue button and the keyboard's Done action reach this method.
		requestActivation(codeInput.getText().toString());
		hideSoftKeyboard();
	}

	private void resendCode()
	{
		resendCodeView.setEnabled(false);
		// The Handler binds to the current thread's Looper. After 5000 ms handleMessage re-enables
		// the resend link; it ignores the message code 1.
		new ResendTimeoutHandler(PasswordRestoreConfirmFragment.this).sendEmptyMessageDelayed(1, 5000);
		// The button is in state 0 while the resend request runs, and either callback sets it back
		// to 1.
		continueButton.setButtonState(0);
		clearError();
		String login = CapabilitiesCache.getLogin();
		WebService.requestPasswordReset(login).subscribe(new Action1()
		{
			@Override
			public void call(Object o)
			{
				onResponse((MainResponse) o);
			}

			public void onResponse(MainResponse response)
			{
				// The response can arrive after the user has left the screen; getString needs an
				// attached fragment.
				if (!isAdded())
				{
					return;
				}

				continueButton.setButtonState(1);
				// A successful resend only logs, and the user stays on this screen to enter the
				// new code.
				if (response != null && response.isSuccess())
				{
					Log.d(getClass().toString(), "Response ,result=0");
				}
				else if (response != null && response.getResult() == 103)
				{
					showError(getString(R.string.error_join_init_failed));
				}
				else if (response != null && response.getResult() == 116)
				{
					showError(getString(R.string.Password_reset_is_restricted));
				}
				else
				{
					if (response != null)
					{
						showError(ResponseMessages.getErrorMessage(response));
					}
					navigationHelper.handle(response);
				}
			}
		}, new Action1()
		{
			@Override
			public void call(Object o)
			{
				onError((Throwable) o);
			}

			public void onError(Throwable e)
			{
				navigationHelper.handleThrowable(e);
				continueButton.setButtonState(1);
			}
		});
	}

	private void showError(String error)
	{
		errorView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.error_background));
		errorView.setText(error);
	}

	private void clearError()
	{
		errorView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
		errorView.setText(null);
	}

	/**
	 * Sends the entered code with the device id and the hex-encoded public key; state 2 marks
	 * the button as busy until a response or error arrives.
	 */
	private void requestActivation(String code)
	{
		clearError();
		continueButton.setButtonState(2);
		// A new key pair is created on every submit, so each confirmation attempt sends a
		// different public key.
		byte[] pubKey = cryptoProvider.createKeyPair().getPublic().getEncoded();
		// only the part after the first 20 bytes of the encoded key is sent
		pubKey = Arrays.copyOfRange(pubKey, 20, pubKey.length);
		String deviceId = cryptoProvider.getDeviceId();
		// The trimmed key is sent as lowercase hex with two characters per byte, so bytes 0x0A
		// 0xFF become "0aff". The trim above throws if the encoded key is shorter than 20 bytes.
		WebService.confirmPasswordReset(code, deviceId, String.valueOf(Hex.encodeHex(pubKey))).subscribe(new Action1()
		{
			@Override
			public void call(Object o)
			{
				onResponse((MainResponse) o);
			}

			public void onResponse(MainResponse response)
			{
				if (!isAdded())
				{
					return;
				}

				continueButton.setButtonState(1);
				// Only success leaves this screen. The two code errors get their own messages, and
				// anything else, including a null response, goes to navigationHelper.
				if (response != null && response.isSuccess())
				{
					replaceFragment(SetPasswordFragment.newInstance());
				}
				else if (response != null && response.getResult() == LoginResponse.INVALID_CONFIRMATION_CODE)
				{
					showError(getString(R.string.Invalid_confirmation_code));
				}
				else if (response != null && response.getResult() == LoginResponse.EXPIRED_CONFIRMATION_CODE)
				{
					showError(getString(R.string.Activation_code_is_expired));
				}
				else
				{
					if (response != null)
					{
						showError(ResponseMessages.getErrorMessage(response));
					}
					navigationHelper.handle(response);
				}
			}
		}, new Action1()
		{
			@Override
			public void call(Object o)
			{
				onError((Throwable) o);
			}

			// Any Throwable from the request goes straight to navigationHelper without an isAdded
			// check, and then the button returns to state 1.
			public void onError(Throwable e)
			{
				navigationHelper.handleThrowable(e);
				continueButton.setButtonState(1);
			}
		});
	}

	/**
	 * Holds the fragment through a WeakReference so a pending delayed message does not keep the
	 * fragment reachable; if the fragment has been collected, the message is ignored.
	 */
	private static class ResendTimeoutHandler extends Handler
	{
		private final WeakReference<PasswordRestoreConfirmFragment> fragmentRef;

		public ResendTimeoutHandler(PasswordRestoreConfirmFragment fragment)
		{
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			PasswordRestoreConfirmFragment fragment = fragmentRef.get();
			if (fragment != null)
			{
				fragment.resendCodeView.setEnabled(true);
			}
		}
	}
}
