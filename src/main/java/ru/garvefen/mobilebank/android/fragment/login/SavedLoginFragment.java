/*
 * Login screen for a returning user. The saved login is shown as text and only the password is
 * typed. It shares LoginPresenterImpl with LoginFragment and uses the same setup order: views are
 * bound, then the presenter is created, which calls setLogin, may add a module view and loads
 * offers. After that the watcher and click handlers are wired. A submission always sends a null
 * login, so the presenter keeps using the saved one.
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
import ru.garvefen.mobilebanksdk.display.DateFormatter;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.Offer;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.OffersView;
import ru.garvefen.mobilebanksdk.ui.watcher.LoginTextWatcher;

/**
 * Экран входа с сохранённым логином
 */
public class SavedLoginFragment extends BaseStepFragment implements LoginContract.LoginView {

    private EditText passwordInput;

    private LinearLayout additionalContainer;

    private ContinueButton continueButton;
    private View resetPasswordView;
    private View startAfreshView;

    private TextView loginText;
    /**
     * Unlike in LoginFragment, this field is not nullable, and showOffers uses it without a check,
     * so the layout must contain view_offers.
     */
    private OffersView offersView;

    private LoginContract.LoginPresenter presenter;

    public static SavedLoginFragment newInstance() {
        return new SavedLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        // Views must be bound before this line because the presenter's constructor calls setLogin
        // and addAdditionalView at once.
        presenter = new LoginPresenterImpl(this);
        attachPresenter(presenter);

        // The KASSA flavor hides the password-reset link and the description text, as in
        // LoginFragment.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            resetPasswordView.setVisibility(View.GONE);
            view.findViewById(R.id.login_description).setVisibility(View.GONE);
        }

        // The watcher is given only the password field, because there is no editable login here.
        passwordInput.addTextChangedListener(new LoginTextWatcher(continueButton, passwordInput));

        passwordInput.setOnEditorActionListener(this::onEditorAction);
        continueButton.setOnClickListener(this::onContinueClick);
        startAfreshView.setOnClickListener(this::onResignClick);
        resetPasswordView.setOnClickListener(this::onResetPasswordClick);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitLogin();
        }

        // Returning false leaves the editor action unconsumed, so the default IME handling still
        // runs.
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
        // Opens the password-reset request screen, the same as LoginFragment does.
        showFragment(new PasswordResetRequestFragment(), true);
    }

    private void bindViews(View view) {
        resetPasswordView = view.findViewById(R.id.reset_password);
        passwordInput = (EditText) view.findViewById(R.id.password);
        startAfreshView = view.findViewById(R.id.start_afresh);
        continueButton = (ContinueButton) view.findViewById(R.id.button);
        loginText = (TextView) view.findViewById(R.id.login);
        offersView = (OffersView) view.findViewById(R.id.view_offers);
        additionalContainer = (LinearLayout) view.findViewById(R.id.container_additional);
    }

    @Override
    public void setLogin(String login) {
        // The saved login is displayed as is; unlike LoginFragment it is not
        // editable.
        loginText.setText(login);
    }

    @Override
    public void addAdditionalView(View view) {
        additionalContainer.addView(view);
    }

    @Override
    public void showOffers(List<Offer> offers) {
        // There is no null check here; a layout without view_offers would throw when offers
        // arrive.
        offersView.setOffers(getFragmentManager(), offers);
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
        // A null login makes the presenter read CapabilitiesCache's saved login and leaves the
        // stored value unchanged.
        presenter.login(null, passwordInput.getText().toString());
        hideSoftKeyboard();
    }

}
