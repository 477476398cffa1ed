/*
 * Sets a new password, either the first one on the device or one after a reset, chosen by the
 * "is_password_restore" argument. A shared TextWatcher re-runs validateInput on both fields to
 * switch the button between states 0 and 1, and submit validates again before sending. On a
 * successful set, register renames the device through WebService.renameDevice and then calls
 * showModuleFragment, and each PushListener module gets the password through onMessage. errorView
 * shows server messages and is cleared on creation and before each submit.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.PasswordValidator;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.messages.ResponseMessages;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.push.PushListener;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import rx.functions.Action1;

/**
 * Setting password by first login on device or while resetting the password
 */
public class SetPasswordFragment extends BaseConfirmFragment {

    private ContinueButton continueButton;
    private TextView passwordView;
    private TextView confirmPasswordView;
    private TextView startAfreshView;
    private TextView errorView;
    private TextView deviceNameView;
    /**
     * Starts as Build.BRAND and Build.MODEL joined by a space, so brand "Acme" and model "X1" give
     * "Acme X1". submit overwrites it with the device name field when that field exists.
     */
    private String deviceName;

    /**
     * newInstance always sets the argument to true, so first-password mode needs a fragment
     * created without it.
     */
    private boolean isPasswordRestore = false;

    public static SetPasswordFragment newInstance() {
        SetPasswordFragment fragment = new SetPasswordFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_password_restore", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isPasswordRestore = bundle.getBoolean("is_password_restore");
        }

        View view = inflater.inflate(isPasswordRestore
                        ? R.layout.fragment_enter_password_restore_set_password
                        : R.layout.fragment_enter_init_pass,
                container, false);
        errorView = (TextView) view.findViewById(R.id.error);
        passwordView = (TextView) view.findViewById(R.id.password);
        confirmPasswordView = (TextView) view.findViewById(R.id.confirm_password);
        // Some layouts have no device name view, so every use of it is null-checked.
        deviceNameView = (TextView) view.findViewById(R.id.device_name);
        startAfreshView = (TextView) view.findViewById(R.id.start_afresh);
        continueButton = (ContinueButton) view.findViewById(R.id.button);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        passwordView.clearFocus();
        confirmPasswordView.clearFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deviceName = Build.BRAND + " " + Build.MODEL;
        if (deviceNameView != null) {
            deviceNameView.setText(deviceName);
        }

        // The button starts in state 0 with an empty error area, before any input is validated.
        continueButton.setButtonState(0);
        clearError();

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke in either field re-runs the full validation, so field errors
                // update as the user types.
                boolean isEnabled = validateInput();
                continueButton.setButtonState(isEnabled ? 1 : 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        passwordView.addTextChangedListener(textWatcher);
        confirmPasswordView.addTextChangedListener(textWatcher);

        startAfreshView.setOnClickListener(this::onStartAfreshClick);
        // Done on the device name field submits when that field exists; otherwise Done on the
        // confirmation field submits.
        if (deviceNameView != null) {
            deviceNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                    switch (i) {
                        case EditorInfo.IME_ACTION_DONE:
                            submit();
                    }
                    return false;
                }
            });
        } else {
            confirmPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                    switch (i) {
                        case EditorInfo.IME_ACTION_DONE:
                            submit();
                    }
                    return false;
                }
            });
        }
        continueButton.setOnClickListener(this::onContinueClick);
    }

    private void onStartAfreshClick(View view) {
        goToRegistration();
    }

    private void onContinueClick(View view) {
        submit();
    }

    private void submit() {
        // An invalid form sends nothing; validateInput has already set the field errors.
        if (validateInput()) {
            String secret = passwordView.getText().toString();
            if (deviceNameView != null) {
                deviceName = deviceNameView.getText().toString();
            }

            clearError();
            continueButton.setButtonState(2);
            hideSoftKeyboard();

            (isPasswordRestore
                    ? WebService.setResetPassword(secret)
                    : WebService.setInitialPassword(secret)).subscribe(result -> {
                        // Responses from either setResetPassword or setInitialPassword are handled
                        // here. A detached fragment drops the response and leaves the button in
                        // state 2.
                        if (!isAdded()) {
                            return;
                        }
                        // Success continues to register and also passes the password to each
                        // PushListener. Code 114 shows the server-rejection message without
                        // changing the button. Any other result shows its message when non-null,
                        // goes to navigationHelper and resets the button to 1.
                        if (result != null && result.isSuccess()) {
                            register(secret, deviceName);
                            for (PushListener listener : ModuleRegistry.getModules(PushListener.class)) {
                                listener.onMessage(secret);
                            }
                        } else if (result != null && result.getResult() == 114) {
                            showError(getString(R.string.Password_rejected_by_the_server));
                        } else {
                            if (result != null) {
                                showError(ResponseMessages.getErrorMessage(result));
                            }
                            navigationHelper.handle(result);
                            continueButton.setButtonState(1);
                        }
                    },
                    error -> {
                        navigationHelper.handleThrowable(error);
                        continueButton.setButtonState(1);
                    });
        }
    }

    private boolean validateInput() {
        String secret = passwordView.getText().toString();
        String confirmedSecret = confirmPasswordView.getText().toString();
        // Both checks always run, so both fields can show errors at once. For example, "abc" and
        // "abd" fail the match and flag the confirmation field, while the password field gets
        // PasswordValidator's error. Two empty fields match, so the validator alone decides.
        boolean valid = secret.equals(confirmedSecret);
        if (!valid) {
            confirmPasswordView.setError(getString(R.string.error_req_pass));
        }

        PasswordValidator validator = new PasswordValidator(secret);
        if (!validator.isValid()) {
            passwordView.setError(validator.getError());
        }

        return valid && validator.isValid();
    }

    private void showError(String message) {
        // A colored background makes the message stand out, and clearError undoes it with a
        // transparent background and null text.
        errorView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.error_background));
        errorView.setText(message);
    }

    private void clearError() {
        errorView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        errorView.setText(null);
    }

    private void register(final String secret, final String deviceName) {
        // The button goes back to state 2 for the rename request that follows.
        continueButton.setButtonState(2);

        final Action1<MainResponse> onSuccessCallback = new Action1<MainResponse>() {
            @Override
            public void call(MainResponse result) {
                // showModuleFragment runs after every successful rename response, even when the
                // result reports failure. In that case navigationHelper.handle runs first and the
                // button stays in state 2.
                if (result != null && result.isSuccess()) {
                    continueButton.setButtonState(1);
                } else {
                    navigationHelper.handle(result);
                }

                showModuleFragment(secret, () -> onLoginCompleted());
            }

            private void onLoginCompleted() {
                continueButton.setButtonState(1);
            }
        };
        final Action1<Throwable> onErrorCallback = error -> {
            navigationHelper.handleThrowable(error);
            continueButton.setButtonState(1);
        };

        // The rename uses cryptoProvider's device id and the name chosen in submit.
        WebService.renameDevice(cryptoProvider.getDeviceId(), deviceName)
                .subscribe(onSuccessCallback, onErrorCallback);
    }
}
