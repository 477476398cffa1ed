/*
 * Signs a user in with a password, using either the phone saved in CapabilitiesCache or one typed
 * on screen, and routes by the server's result code. onCreateView picks a LoginMode from the
 * "is_complete_login" argument and the saved phone. That mode decides the layout, which views
 * show, and where submitPassword takes the phone from. onViewCreated first diverts to
 * RootedDeviceFragment when rootDetector is satisfied, or to registration when SAVED_LOGIN finds
 * no registration; otherwise it wires listeners and loads offers. Passwords from the field, the
 * Done key or an AuthenticationModule session all pass through submitPassword into attemptLogin
 * and sendConfirmation.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ru.garvefen.mobilebank.android.fragment.step.ChangeExpiredPassFragment;
import ru.garvefen.mobilebank.android.factory.SdkServiceFactory;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.response.LoginResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.AuthenticationModule;
import ru.garvefen.mobilebanksdk.support.Condition;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import ru.garvefen.mobilebanksdk.ui.views.OffersView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import rx.functions.Action1;

/**
 * Fragment for enter login and password in app
 */
public class LoginFragment extends BaseConfirmFragment {

    private ContinueButton continueButton;
    private View hasAccountView;
    private View resetPasswordView;
    private View savedLoginContainer;
    private EditText passwordInput;
    private EditText savedLoginInput;
    private OffersView offersView;
    private TextView startAfreshView;
    private LinearLayout additionalContainer;
    private TextView loginView;
    /**
     * Set only by showAdditionalModules, when the module's title resource is -1. onResume starts
     * it and onPause stops it, and both are skipped while it is null.
     */
    private AuthenticationModule.Session authModule;

    /**
     * Checked on view creation; when satisfied the login screen is replaced by
     * RootedDeviceFragment.
     */
    private Condition rootDetector = SdkServiceFactory.create();

    /**
     * Stays SAVED_LOGIN unless onCreateView finds the complete-login argument set to true.
     */
    private LoginMode loginMode = LoginMode.SAVED_LOGIN;

    /**
     * ENTER_LOGIN is complete-login with a blank saved phone, ALREADY_REGISTERED is complete-login
     * with a saved phone, and SAVED_LOGIN covers every other case.
     */
    private enum LoginMode {
        ENTER_LOGIN,
        SAVED_LOGIN,
        ALREADY_REGISTERED
    }

    /**
     * Builds the complete-login variant; JoinPhoneFragment opens it when the join request returns
     * code 113.
     */
    public static LoginFragment newCompleteLoginInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_complete_login", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: no arguments gives SAVED_LOGIN. The argument set to true with a blank saved
        // phone gives ENTER_LOGIN, and the argument with a non-blank saved phone gives
        // ALREADY_REGISTERED.
        String savedPhoneNumber = CapabilitiesCache.getPhone();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("is_complete_login")) {
            loginMode = LoginMode.ENTER_LOGIN;
            if (StringUtils.isNotBlank(savedPhoneNumber)) {
                loginMode = LoginMode.ALREADY_REGISTERED;
            }
        }

        // Only SAVED_LOGIN inflates fragment_saved_login; both other modes share fragment_login.
        int layoutRes = loginMode == LoginMode.SAVED_LOGIN ? R.layout.fragment_saved_login : R.layout.fragment_login;
        View view = inflater.inflate(layoutRes, container, false);
        hasAccountView = view.findViewById(R.id.text_have_account);
        resetPasswordView = view.findViewById(R.id.reset_password);
        passwordInput = (CustomEditText) view.findViewById(R.id.password);
        startAfreshView = (TextView) view.findViewById(R.id.start_afresh);
        continueButton = (ContinueButton) view.findViewById(R.id.button);
        loginView = (TextView) view.findViewById(R.id.login);
        offersView = (OffersView) view.findViewById(R.id.view_offers);
        additionalContainer = (LinearLayout) view.findViewById(R.id.container_additional);
        if (loginMode != LoginMode.SAVED_LOGIN) {
            // Every flavor except KASSA hides the logo. The null check covers a layout without a
            // logo view.
            if (BankFlavor.getCurrent() != BankFlavor.KASSA) {
                View logo = view.findViewById(R.id.logo);
                if (logo != null) {
                    logo.setVisibility(View.GONE);
                }
            }
            // These two views are looked up only in the fragment_login modes; in SAVED_LOGIN they
            // stay null, and submitPassword skips them there.
            savedLoginContainer = view.findViewById(R.id.saved_login_view);
            savedLoginInput = (EditText) view.findViewById(R.id.saved_login);
            if (loginMode == LoginMode.ALREADY_REGISTERED) {
                // ALREADY_REGISTERED is chosen only with a non-blank saved phone, so this branch
                // sets the container to GONE.
                savedLoginContainer.setVisibility(StringUtils.isBlank(savedPhoneNumber) ? View.VISIBLE : View.GONE);
            }
            if (loginMode == LoginMode.ENTER_LOGIN) {
                hasAccountView.setVisibility(View.GONE);
                // ENTER_LOGIN is chosen only when the saved phone is blank, so the field is
                // prefilled with that blank value.
                savedLoginInput.setText(savedPhoneNumber);
            }
        }

        // The authentication module is offered only on the saved-login layout, which is where
        // additionalContainer is looked for.
        if (loginMode == LoginMode.SAVED_LOGIN) {
            showAdditionalModules();
        }
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            // The login_description lookup is not null-checked, so every layout inflated under the
            // KASSA flavor has to contain that view.
            resetPasswordView.setVisibility(View.GONE);
            view.findViewById(R.id.login_description).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root check runs before anything else, and the return leaves all listeners unbound
        // once RootedDeviceFragment replaces this screen.
        if (rootDetector.isSatisfied()) {
            replaceFragment(new RootedDeviceFragment());
            return;
        }
        // A saved-login screen with no registration recorded in CapabilitiesCache goes straight to
        // registration and binds nothing.
        if (loginMode == LoginMode.SAVED_LOGIN && !CapabilitiesCache.isRegistered()) {
            goToRegistration();
            return;
        }
        bindListeners();

        // The button stays in state 0 until the password watcher sees text.
        continueButton.setButtonState(0);
        continueButton.setOnClickListener(this::onLoginClick);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPassword(passwordInput.getText().toString());
                }
                return false;
            }
        });

        // In SAVED_LOGIN the user types no phone, so the stored one is only displayed.
        if (loginMode == LoginMode.SAVED_LOGIN) {
            String phone = CapabilitiesCache.getPhone();
            loginView.setText(phone);
        }

        loadOffers();

        // The reset view may be absent from the layout; under KASSA it is hidden but still gets
        // the listener.
        if (resetPasswordView != null) {
            resetPasswordView.setOnClickListener(this::onResetPasswordClick);
        }
    }

    private void onLoginClick(View view) {
        submitPassword(passwordInput.getText().toString());
    }

    private void onResetPasswordClick(View view) {
        replaceFragment(new PasswordResetRequestFragment());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In ENTER_LOGIN the password field takes focus and the soft keyboard is forced visible.
        if (loginMode == LoginMode.ENTER_LOGIN) {
            passwordInput.requestFocus();
            Window window = getActivity().getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    private void submitPassword(String passwordValue) {
        hideSoftKeyboard();
        // The keyboard is hidden even for an empty password, which then sends nothing.
        if (passwordValue.isEmpty()) {
            return;
        }
        // A typed phone is used, and saved to CapabilitiesCache, only outside SAVED_LOGIN and only
        // while its container is visible. In every other case phoneNumber stays null and the
        // cached phone is passed on instead.
        String phoneNumber = null;
        if (loginMode != LoginMode.SAVED_LOGIN) {
            if (savedLoginContainer != null && savedLoginContainer.getVisibility() == View.VISIBLE) {
                phoneNumber = savedLoginInput.getText().toString();
                CapabilitiesCache.savePhone(phoneNumber);
            }
        }

        attemptLogin(phoneNumber == null ? CapabilitiesCache.getPhone() : phoneNumber, passwordValue);
    }

    private void bindListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sets the button to state 0 and shows the required-field error; any
                // other text sets state 1.
                Boolean notEmpty = s.toString().length() != 0;
                continueButton.setButtonState(notEmpty ? 1 : 0);
                if (!notEmpty) {
                    passwordInput.setError(getString(R.string.error_req_param));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        startAfreshView.setOnClickListener(this::showResignDialog);
    }

    private void showResignDialog(View v) {
        // Only the positive button acts, by going to registration; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.resign_alert)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    onResignConfirmed(dialog, which);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void onResignConfirmed(DialogInterface dialog, int which) {
        goToRegistration();
    }

    private void loadOffers() {
        // Layouts without an offers view skip the request entirely.
        if (offersView == null) {
            return;
        }
        // Offers are shown only when the fragment is still attached, the response is successful
        // and an activity exists. Every failed response and every error ends with nothing shown.
        WebService.getOffers().subscribe(result -> {
                    if (!isAdded()) {
                        return;
                    }

                    if (!result.isSuccess()) {
                        return;
                    }

                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    offersView.setOffers(activity.getSupportFragmentManager(), result.getOffers());
                },
                LoginFragment::onOffersError);
    }

    private void attemptLogin(String phoneNumber, String password) {
        // The button stays in state 2 until one of the branches below resets it. A null response
        // or a detached fragment leaves it there.
        continueButton.setButtonState(2);

        Action1<MainResponse> onSuccessCallback = new Action1<MainResponse>() {
            @Override
            public void call(MainResponse result) {
                if (!isAdded()) {
                    return;
                }
                if (result != null && result.isSuccess()) {
                    // On success the password is handed to showModuleFragment, whose completion
                    // callback puts the button back to state 1.
                    LoginFragment.this.showModuleFragment(password, () -> onLoginCompleted());
                } else if (result != null) {
                    switch (result.getResult()) {
                        // Both device codes open ConfirmDeviceFragment with the password, so the
                        // device step can continue with it.
                        case LoginResponse.DEVICE_CONFIRMATION_REQUIRED:
                        case LoginResponse.ILLEGAL_DEVICE:
                            LoginFragment.this.replaceFragment(new ConfirmDeviceFragment(password));
                            break;
                        // Code 134 shows the update-required dialog. Code 125 opens
                        // ChangeExpiredPassFragment for the phone passed to attemptLogin through
                        // showFragment, without a button reset.
                        case 134:
                            LoginFragment.this.showUpdateRequiredDialog();
                            LoginFragment.this.continueButton.setButtonState(1);
                            break;
                        case 125:
                            LoginFragment.this.showFragment(ChangeExpiredPassFragment.newInstance(phoneNumber), true);
                            break;
                        default:
                            // Any other code goes to navigationHelper, and the button returns to
                            // state 1 for another try.
                            LoginFragment.this.navigationHelper.handle(result);
                            LoginFragment.this.continueButton.setButtonState(1);
                            break;
                    }
                }
            }

            private void onLoginCompleted() {
                LoginFragment.this.continueButton.setButtonState(1);
            }
        };
        Action1<Throwable> onErrorCallback = error -> {
            onLoginError(error);
        };

        // Only the password is sent. In the code shown, the phone argument is used only for the
        // expired-password screen.
        sendConfirmation(password, onSuccessCallback, onErrorCallback);
    }

    private void onLoginError(Throwable error) {
        navigationHelper.handleThrowable(error);
        continueButton.setButtonState(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The authentication session is stopped while the fragment is paused and started again in
        // onResume.
        if (authModule != null) {
            authModule.stop();
        }
        passwordInput.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (authModule != null) {
            authModule.start();
        }
    }

    private void showAdditionalModules() {
        // A module session is set up only when the module is registered, the layout has
        // additionalContainer, and the module reports isRequired.
        AuthenticationModule authenticationModule = ModuleRegistry.getModule(AuthenticationModule.class);
        if (authenticationModule != null
                && additionalContainer != null
                && authenticationModule.isRequired()) {
            int titleRes = authenticationModule.getTitleRes();
            if (titleRes == -1) {
                // For title -1 the module's view is added, and its success callback feeds the
                // returned string into submitPassword as the password. Its error string is shown
                // as a toast.
                additionalContainer.addView(authenticationModule.createView(getActivity()));
                authModule = authenticationModule.authenticate(s -> {
                    onModuleLoginSuccess(s);
                }, s -> {
                    onModuleError(s);
                });
            } else {
                // Any other title resource is only shown as a toast, and no session is started, so
                // authModule stays null.
                Toast.makeText(getContext(), getString(titleRes), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onModuleLoginSuccess(String password) {
        submitPassword(password);
    }

    private void onModuleError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    private static void onOffersError(Throwable error) {
        // Errors while loading offers are ignored
    }
}
