/*
 * Lets the user change the account password. The new and confirm fields are checked whenever
 * either gains or loses focus, and again when confirm is tapped, before the current and new
 * passwords are sent through WebService.changePassword. On success the screen pops itself off the
 * back stack and passes the new password to every PushListener module. A failure response goes to
 * navigationHelper, and errors go to the WebService error handler.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.functions.Action1;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.PasswordValidator;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.push.PushListener;

public class PasswordSettingFragment extends BaseFragment {
    @BindView(R.id.current_password)
    EditText currentPassView;
    @BindView(R.id.new_password)
    EditText newPassView;
    @BindView(R.id.confirm_password)
    EditText confirmPassView;
    @BindView(R.id.confirm_button)
    Button confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not taken from the
        // container.
        View vg = inflater.inflate(R.layout.password_setting_layout, null);
        ButterKnife.bind(this, vg);

        return vg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listener is set after ButterKnife.bind in onCreateView, because it reads the
        // bound fields.
        setupConfirmButton();

        // Focus changes in either direction run validation for the new and confirm fields, while
        // the current-password handler does nothing.
        currentPassView.setOnFocusChangeListener((v, hasFocus) ->
                onCurrentPasswordFocus(v, hasFocus));
        newPassView.setOnFocusChangeListener((v, hasFocus) ->
                onNewPasswordFocus(v, hasFocus));
        confirmPassView.setOnFocusChangeListener((v, hasFocus) ->
                onConfirmFocus(v, hasFocus));
    }

    private static void onCurrentPasswordFocus(View v, boolean hasFocus) {

    }

    private void onNewPasswordFocus(View v, boolean hasFocus) {
        validateFields();
    }

    private void onConfirmFocus(View v, boolean hasFocus) {
        validateFields();
    }

    private boolean isInputValid() {
        return validateFields();
    }

    /**
     * Returns true only when the new and confirm texts are equal and PasswordValidator accepts the
     * new password. Both checks run every time, so each field can show its own error: new "abc"
     * with confirm "abd" sets the mismatch error on confirm and, if the validator rejects "abc",
     * also its error on new.
     */
    private boolean validateFields() {
        String password = newPassView.getText().toString();
        boolean result = password.equals(confirmPassView.getText().toString());
        if (!result) {
            confirmPassView.setError(getString(R.string.error_req_pass));
        }

        PasswordValidator passValidator = new PasswordValidator(password);
        if (!passValidator.isValid()) {
            newPassView.setError(passValidator.getError());
        }
        result = result && passValidator.isValid();

        return result;
    }

    private void setupConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends no request when validation fails, and the field errors set by
                // validateFields stay visible.
                if (!isInputValid()) {
                    return;
                }

                String currentPass = currentPassView.getText().toString();
                // Declared final so the response callback can pass it to the push listeners.
                final String newPass = newPassView.getText().toString();

                WebService.changePassword(currentPass, newPass).subscribe(new Action1<MainResponse>() {
                    @Override
                    public void call(MainResponse result) {
                        // Ignores the response when the fragment is no longer attached to an
                        // activity.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            // The screen is popped before the listeners receive the new password.
                            getFragmentManager().popBackStack();
                            for (PushListener pushListener : ModuleRegistry.getModules(PushListener.class)) {
                                pushListener.onMessage(newPass);
                            }
                        } else {
                            navigationHelper.handle(result);
                        }
                    }
                }, WebService.errorHandler(navigationHelper));
            }
        });
    }
}
