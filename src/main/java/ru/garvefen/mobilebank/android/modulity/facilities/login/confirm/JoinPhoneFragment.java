/*
 * Collects a phone number to start joining. Submitting clears CapabilitiesCache, the WebService
 * cache and the stored session, saves the normalized number, and passes it to resendCode; the
 * response then picks the next screen. onViewCreated wires the continue button, the keyboard Done
 * action and a text watcher, and the button and Done both lead through submitPhone into
 * requestJoin. The button starts in state 0, moves to 1 after an edit and to 2 while the request
 * runs, and returns to 1 when a response reaches an attached fragment or the request fails.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.PhoneNumberEditText;
import rx.functions.Action1;

/**
 * Fragment for confirming phone number
 */
public class JoinPhoneFragment extends BaseConfirmFragment {

    /**
     * Both views are looked up in onCreateView, so the listeners set in onViewCreated can rely on
     * them being assigned.
     */
    private PhoneNumberEditText phoneInput;
    private ContinueButton continueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_join, container, false);

        phoneInput = (PhoneNumberEditText) view.findViewById(R.id.login);
        continueButton = (ContinueButton) view.findViewById(R.id.button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        continueButton.setButtonState(0);

        continueButton.setOnClickListener(this::onContinueClick);
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Returning false leaves the event unconsumed, so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhone();
                }
                return false;
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit moves the button to state 1. When the edit leaves the field empty,
                // the required-phone error is also shown on it.
                Boolean notEmpty = s.toString().length() != 0;
                continueButton.setButtonState(1);
                if (!notEmpty) {
                    phoneInput.setError(getString(R.string.error_req_phone));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onContinueClick(View v) {
        submitPhone();
    }

    @Override
    public void onPause() {
        super.onPause();
        phoneInput.clearFocus();
    }

    private void submitPhone() {
        // The caches and the session are cleared first, and savePhone runs afterwards, so the
        // number is written after the clear.
        CapabilitiesCache.clear();
        WebService.clearCache();
        settings.logout();
        final String number = phoneInput.getNormalizeText().toString();
        CapabilitiesCache.savePhone(number);
        requestJoin(number);
        hideSoftKeyboard();
    }

    private void requestJoin(final String number) {
        continueButton.setButtonState(2);

        Action1<MainResponse> onSuccess = new Action1<MainResponse>() {
            @Override
            public void call(MainResponse result) {
                // A detached fragment or a null response ends here without touching the button,
                // which then stays in state 2.
                if (!isAdded() || result == null) {
                    return;
                }
                continueButton.setButtonState(1);

                // Success opens ConfirmUserFragment. Code 113 opens LoginFragment in
                // complete-login mode, code 103 shows the join-init-failed message, and any other
                // code goes to navigationHelper.handle.
                if (result.isSuccess()) {
                    replaceFragment(new ConfirmUserFragment());
                } else if (result.getResult() == 113) {
                    replaceFragment(LoginFragment.newCompleteLoginInstance());
                } else if (result.getResult() == 103) {
                    navigationHelper.showStringRes(R.string.error_join_init_failed);
                } else {
                    navigationHelper.handle(result);
                }
            }
        };
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                // A failed request is reported through navigationHelper, and the button goes back
                // to state 1 so the user can send again.
                navigationHelper.handleThrowable(error);
                continueButton.setButtonState(1);
            }
        };

        resendCode(number, onSuccess, onError);
    }
}
