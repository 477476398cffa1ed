/*
 * MVP contract for the login screens. LoginFragment and SavedLoginFragment implement LoginView,
 * and LoginPresenterImpl implements LoginPresenter and drives the view through these callbacks.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Offer;
import ru.garvefen.mobilebanksdk.ui.FragmentCallback;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

@SuppressWarnings("WeakerAccess")
public interface LoginContract {

    interface LoginView extends FragmentCallback {

        void setLogin(String login);

        void addAdditionalView(View view);

        void showOffers(List<Offer> offers);

        /**
         * LoginPresenterImpl passes 2 when a login request starts and 1 when the screen returns to
         * input after a failure or after the next step finishes.
         */
        void setButtonState(int state);

        void registerAction(VoidAction action);

        void showUpdateRequiredDialog(VoidAction action);
    }

    interface LoginPresenter extends BasePresenter {

        /**
         * A null login tells the presenter to use the saved login instead of storing a new one.
         */
        void login(@Nullable String login, String password);

        void startRegistration();
    }
}
