/*
 * Shows the screen that starts a password reset for the cached login: one dial button per
 * configured phone number, a link back to registration, and a continue button that sends the reset
 * request. onCreateView inflates the layout, builds the phone buttons and stores three views in
 * fields. onViewCreated and the request callbacks use those fields, so onCreateView must run
 * first. On success the flow moves on to PasswordRestoreConfirmFragment. Failures show a message
 * in the error view and can also be passed to navigationHelper.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.messages.ResponseMessages;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import rx.functions.Action1;

public class PasswordResetRequestFragment extends BaseConfirmFragment
{

	private TextView            errorView;
	private TextView            startAfreshView;
	private ContinueButton      continueButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.request_password_reset_fragment, container, false);

		Resources resources = getResources();
		// Numbers and their labels are matched by index, and labels are used only when both arrays
		// have the same length.
		String[] arrayPhone = resources.getStringArray(R.array.phone_reset_pass);
		String[] phoneNames = resources.getStringArray(R.array.phone_reset_pass_labels);

		LinearLayout phoneLayout = (LinearLayout) root.findViewById(R.id.phone_layout);
		if (arrayPhone.length > 0)
		{
			Button phoneButton = null;
			for (int i = 0; i < arrayPhone.length; i++)
			{
				phoneButton = (Button) inflater.inflate(R.layout.reset_pass_phone_button, null);
				String itemPhone = arrayPhone[i];
				// A label is put in front of the number, so label "Support" and number "123" give
				// "Support 123"; with a length mismatch or a null label the button shows only the
				// number.
				String itemPhoneName = phoneNames.length == arrayPhone.length && phoneNames[i] != null ? String.format("%s %s", phoneNames[i], itemPhone) : itemPhone;
				phoneButton.setText(itemPhoneName);

				// itemPhone is a new local on each pass, so every listener dials its own button's
				// number.
				phoneButton.setOnClickListener(v -> callPhone(itemPhone, v));
				phoneLayout.addView(phoneButton);
			}
			// After the loop phoneButton holds the last inflated button, and only that one gets
			// the bottom-cell background.
			if (phoneButton != null)
			{
				phoneButton.setBackgroundResource(R.drawable.cell_bottom);
			}
		}

		errorView = (TextView) root.findViewById(R.id.error);
		startAfreshView = (TextView) root.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) root.findViewById(R.id.button);
		return root;
	}

	private static void callPhone(String itemPhone, View v)
	{
		IntentLauncher.dialPhone(v.getContext(), itemPhone);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		clearError();

		startAfreshView.setOnClickListener(this::onStartAfreshClick);

		// For the FINANCE flavor the continue button is hidden and gets no listener, so the reset
		// request cannot be sent from this screen.
		if (BankFlavor.getCurrent() == BankFlavor.FINANCE)
		{
			continueButton.setVisibility(View.GONE);
		}
		else
		{
			continueButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					requestReset();
					hideSoftKeyboard();
				}
			});
		}
	}

	private void onStartAfreshClick(View v)
	{
		goToRegistration();
	}

	private void showError(String error)
	{
		errorView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.error_background));
		errorView.setText(error);
	}

	private void clearError()
	{
		errorView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
		errorView.setText(null);
	}

	private void requestReset()
	{
		clearError();
		// The button stays in state 2 until one of the two callbacks below sets it back to 1.
		continueButton.setButtonState(2);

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
				// Returns before touching views or resources if the fragment was detached while
				// the request ran; in that case the button state is left as it was.
				if (!isAdded())
				{
					return;
				}

				continueButton.setButtonState(1);
				// Each branch checks for a null response. A null response falls through to the
				// last branch, which skips showError and passes null to navigationHelper.handle.
				if (response != null && response.isSuccess())
				{
					replaceFragment(new PasswordRestoreConfirmFragment());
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
}
