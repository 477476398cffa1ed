/*
 * Login screen where both login and password are typed by the user. onViewCreated binds the
 * widgets first, then creates the presenter. The presenter's constructor calls back straight away:
 * it fills in the saved login, may add an authentication module view, and starts loading offers.
 * The view then wires up a shared text watcher, the keyboard Done action and the click handlers.
 * Both the Done key and the Continue button go through submitLogin. The presenter reports back
 * through the LoginView methods.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.login.confirm.PasswordResetRequestFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.Offer;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.OffersView;
import ru.garvefen.mobilebanksdk.ui.watcher.LoginTextWatcher;

/**
 * Экран входа по логину и паролю
 */
public class LoginFragment extends BaseStepFragment implements LoginContract.LoginView {

    private EditText loginInput;
    private EditText passwordInput;

    private LinearLayout additionalContainer;

    /**
     * Nullable because the layout may not contain view_offers; showOffers checks for it.
     */
    @Nullable
    private OffersView offersView;

    private ContinueButton continueButton;
    private View resetPasswordView;
    private View startAfreshView;

    private LoginContract.LoginPresenter presenter;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // The presenter's constructor already calls setLogin and addAdditionalView, so bindViews
        // must run before this line or those fields would still be null.
        presenter = new LoginPresenterImpl(this);
        attachPresenter(presenter);

        // One watcher is shared by both fields, so the button state reflects login and password
        // together.
        LoginTextWatcher watcher = new LoginTextWatcher(continueButton, loginInput, passwordInput);
        loginInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);

        passwordInput.setOnEditorActionListener(this::onEditorAction);
        continueButton.setOnClickListener(this::onContinueClick);
        startAfreshView.setOnClickListener(this::onResignClick);
        resetPasswordView.setOnClickListener(this::onResetPasswordClick);

        // The KASSA flavor hides the password-reset link and the description text.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            resetPasswordView.setVisibility(View.GONE);
            view.findViewById(R.id.login_description).setVisibility(View.GONE);
        }

        // The "have account" text is hidden on this screen for every flavor.
        view.findViewById(R.id.text_have_account).setVisibility(View.GONE);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitLogin();
        }

        // Returning false leaves the editor action unconsumed, so the default IME handling still
        // runs after submitting.
        return false;
    }

    private void onContinueClick(View view) {
        submitLogin();
    }

    private void onResignClick(View view) {
        // Registration restarts only after the user confirms the dialog.
        DialogHelper.showConfirmDialog(getContext(), -1, R.string.resign_alert, this::onResignConfirmed, null);
    }

    private void onResignConfirmed(DialogInterface dialog, int which) {
        presenter.startRegistration();
    }

    private void onResetPasswordClick(View view) {
        showFragment(new PasswordResetRequestFragment(), true);
    }

    private void bindViews(View view) {
        resetPasswordView = view.findViewById(R.id.reset_password);
        passwordInput = (EditText) view.findViewById(R.id.password);
        startAfreshView = view.findViewById(R.id.start_afresh);
        continueButton = (ContinueButton) view.findViewById(R.id.button);
        loginInput = (EditText) view.findViewById(R.id.saved_login);
        additionalContainer = (LinearLayout) view.findViewById(R.id.container_additional);
        // findViewById returns null when the id is missing, which is why offersView is marked
        // nullable.
        offersView = (OffersView) view.findViewById(R.id.view_offers);
    }

    @Override
    public void setLogin(String login) {
        loginInput.setText(login);
    }

    @Override
    public void addAdditionalView(View view) {
        additionalContainer.addView(view);
    }

    @Override
    public void showOffers(List<Offer> offers) {
        if (offersView != null) {
            // If the layout has no offers view, the offers are dropped.
            offersView.setOffers(getFragmentManager(), offers);
        }
    }

    @Override
    public void setButtonState(int state) {
        continueButton.setButtonState(state);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing focus on pause stops the password field from keeping focus while the screen is
        // in the background.
        passwordInput.clearFocus();
    }

    private void submitLogin() {
        // The typed login is always non-null here, so the presenter saves it as the new saved
        // login, even when it is empty.
        presenter.login(loginInput.getText().toString(), passwordInput.getText().toString());
        hideSoftKeyboard();
    }
}
