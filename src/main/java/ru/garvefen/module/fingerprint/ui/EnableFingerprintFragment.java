/*
 * Shows a screen offering fingerprint login, with three buttons: use, later and never. "Use" runs
 * the inherited fingerprint flow and, once the fingerprint is verified, hands control to the app's
 * fragment host. "Later" hands off at once. "Never" first stores the do-not-ask flag and then
 * hands off. The action bar is hidden from onStart to onStop.
 */
package ru.garvefen.module.fingerprint.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import ru.garvefen.module.fingerprint.FingerprintPrefs;
import ru.garvefen.module.fingerprint.R;

/**
 * Screen that offers the user to enable fingerprint login.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class EnableFingerprintFragment extends BaseFingerprintFragment {

	ContinueButton useFingerprintButton;

	CustomTextView laterButton;
	CustomTextView neverButton;

	private boolean skipPrompt = false;

	@Nullable
	VoidAction successAction;

	/**
	 * With this constructor, password and successAction stay null. The use button then prompts for
	 * the password before scanning.
	 */
	public EnableFingerprintFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public EnableFingerprintFragment(@NonNull String password,
	                                 @Nullable VoidAction successAction) {
		// A non-empty password here lets authenticateWithFingerprint skip the password prompt and
		// open the scan dialog directly.
		this.password = password;
		// Passed unchanged to the fragment host's attach call, so it may be null there.
		this.successAction = successAction;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_enable_fingerprint, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	private void bindViews(View v) {
		useFingerprintButton = (ContinueButton) v.findViewById(R.id.use_fingerprint);
		laterButton = (CustomTextView) v.findViewById(R.id.later_fingerprint);
		neverButton = (CustomTextView) v.findViewById(R.id.never_fingerprint);
		// The listeners are set only after all three views are looked up, so the layout must
		// contain every one of these ids.
		useFingerprintButton.setOnClickListener(this::onUseButtonClicked);
		laterButton.setOnClickListener(this::onLaterButtonClicked);
		neverButton.setOnClickListener(this::onNeverButtonClicked);
	}

	private void proceedWithFingerprint() {
		proceedToNextScreen();
	}

	/**
	 * Runs fingerprint authentication and proceeds when it succeeds.
	 *
	 * @param v view.
	 */
	private void onUseButtonClicked(View v) {
		// proceedWithFingerprint runs only after the base class has stored the encrypted password
		// and set fingerprint login active.
		authenticateWithFingerprint(this::proceedWithFingerprint);
	}

	private void onLaterButtonClicked(View v) {
		proceedToNextScreen();
	}

	private void onNeverButtonClicked(View v) {
		declineFingerprint();
	}

	/**
	 * Hands control over to the application's navigation.
	 */
	void proceedToNextScreen() {
		// Hand-off happens only while skipPrompt is false. It starts as false and nothing in this
		// class changes it.
		if (!skipPrompt) {
			BaseBankApplication.getInstance().getAppConfig().getFragmentHost()
					.attach(this, successAction);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// This is paired with onStop, which shows the bar again, so leaving the screen restores
		// the action bar.
		setActionBarVisible(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		setActionBarVisible(true);
	}

	/**
	 * Saves flag to show that user declined fingerprint-auth.
	 */
	private void declineFingerprint() {
		// The flag is saved before navigating, so the choice persists even though this fragment is
		// replaced.
		FingerprintPrefs.setDoNotAsk(true);
		proceedToNextScreen();
	}
}
