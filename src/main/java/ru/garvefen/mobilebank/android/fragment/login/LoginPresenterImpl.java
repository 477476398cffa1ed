/*
 * Presenter for both login screens. The constructor fills in the saved login, sets up an optional
 * authentication module, and starts an offers request. login() saves or reads the login, puts the
 * button into state 2 and sends the credentials with the device id. It then routes the response:
 * success opens the next screen, certain result codes open device confirmation, the
 * expired-password screen or the update dialog, and anything else goes to the view's navigator.
 * The module session is started in onAttach and stopped in dispose, and every request is tracked
 * through addSubscription.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.step.ChangeExpiredPassFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.login.confirm.ConfirmDeviceFragment;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.dto.response.LoginResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.AuthenticationModule;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentFactory;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;
import ru.garvefen.mobilebanksdk.support.CryptoProviderFactory;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenterImpl;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import rx.functions.Action1;

public class LoginPresenterImpl extends BasePresenterImpl implements LoginContract.LoginPresenter {

    private LoginContract.LoginView view;
    /**
     * Set only when the authentication module is required and has no title resource; otherwise it
     * stays null.
     */
    private AuthenticationModule.Session session;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;

        // The view is called from the constructor, so the view must have bound its widgets before
        // it creates this presenter.
        String savedLogin = CapabilitiesCache.getSavedLogin();
        view.setLogin(savedLogin);

        initAuthentication();
        loadOffers();
    }

    private void initAuthentication() {
        AuthenticationModule module = ModuleRegistry.findModule(AuthenticationModule.class);
        if (module == null) {
            return;
        }

        boolean isRequired = module.isRequired();
        if (!isRequired) {
            return;
        }

        int titleRes = module.getTitleRes();
        // With a title resource, the module only shows that message and no session is created.
        // With -1, the module adds its own view and starts an authentication session whose
        // callbacks log in or show errors.
        if (titleRes != -1) {
            view.showMessageRes(titleRes);
        } else {
            view.addAdditionalView(module.createView(BaseBankApplication.getAppContext()));
            session = module.authenticate(this::loginWithModule, this::showModuleError);
        }
    }

    private void loginWithModule(String password) {
        // The module supplies only a password, and the null login makes login() use the saved one.
        login(null, password);
    }

    private void showModuleError(String message) {
        view.showMessage(message);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The session exists only in the module case above, so both lifecycle hooks check for
        // null.
        if (session != null) {
            session.start();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (session != null) {
            session.stop();
        }
    }

    @Override
    public void login(@Nullable String login, String password) {
        // A non-null login, even an empty one, overwrites the saved login before the request is
        // sent.
        if (login == null) {
            login = CapabilitiesCache.getSavedLogin();
        } else {
            CapabilitiesCache.saveLogin(login);
        }

        view.setButtonState(2);

        // A separate final copy lets the callback capture the login. A null saved login becomes
        // "", although WebService.login still receives the possibly null value.
        final String finalLogin = login == null ? "" : login;
        addSubscription(WebService.login(login, password,
                CryptoProviderFactory.create().getDeviceId())
                .subscribe(new Action1<MainResponse>() {
                    @Override
                    public void call(MainResponse mainResponse) {
                        handleResponse(mainResponse);
                    }

                    private void handleResponse(MainResponse response) {
                        // A null response matches neither branch, so no screen changes and the
                        // button stays in state 2.
                        if (response != null && response.isSuccess()) {
                            openNextScreen(password);
                        } else if (response != null) {
                            switch (response.getResult()) {
                                case LoginResponse.ILLEGAL_DEVICE:
                                case LoginResponse.DEVICE_CONFIRMATION_REQUIRED:
                                    // The device-confirmation screen receives the password,
                                    // presumably so it can continue the login.
                                    view.showFragment(new ConfirmDeviceFragment(password), true);
                                    break;
                                // For result 125 the button state is not reset, because another
                                // screen replaces this one.
                                case 125:
                                    view.showFragment(ChangeExpiredPassFragment.newInstance(finalLogin), true);
                                    break;
                                case 134:
                                    // The user's confirmation in the dialog restarts registration,
                                    // and the button goes back to state 1 at once.
                                    view.showUpdateRequiredDialog(this::restartRegistration);
                                    view.setButtonState(1);
                                    break;
                                default:
                                    // Any other result is handed to the view's navigator to show.
                                    view.getNavigator().handle(response);
                                    view.setButtonState(1);
                                    break;
                            }
                        }
                    }

                    private void restartRegistration() {
                        startRegistration();
                    }
                }, this::handleError));
    }

    /**
     * Request failures (as opposed to unsuccessful responses) reach this method and also put the
     * button back to state 1.
     */
    private void handleError(Throwable throwable) {
        view.getNavigator().handleThrowable(throwable);
        view.setButtonState(1);
    }

    @Override
    public void startRegistration() {
        BaseBankApplication application = BaseBankApplication.getInstance();
        // The fragment host is refreshed before the registration module is looked up.
        application.getAppConfig().getFragmentHost().refresh();

        ModuleEntry module = ModuleLookup.findModuleByPriority(ModuleEntry.Priority.REGISTRATION);
        // If there is no registration module, nothing happens.
        if (module != null) {
            // The current screen is popped first, then the registration fragment is shown with the
            // flag set to false.
            view.goBack();
            view.showFragment(module.getFragment(), false);
        }
    }

    private void openNextScreen(@Nullable String password) {
        // The factory module may be missing or may return null. Either way the code falls back to
        // registering the action with the fragment host.
        FragmentFactory factory = ModuleRegistry.findModule(FragmentFactory.class);

        // Whoever ends up holding this action calls it to put the button back to state 1.
        VoidAction action = this::resetButtonState;
        if (factory != null) {
            Fragment fragment = factory.createFragment(password, action);
            if (fragment != null) {
                view.showFragment(fragment, true);
                return;
            }
        }

        view.registerAction(action);
    }

    private void resetButtonState() {
        view.setButtonState(1);
    }

    private void loadOffers() {
        addSubscription(WebService.getOffers()
                .retry(1L)
                .subscribe(this::showOffers,
                        LoginPresenterImpl::ignoreOffersError));
    }

    private static void ignoreOffersError(Throwable throwable) {
        //ignore
    }

    private void showOffers(OffersResponse response) {
        view.showOffers(response.getOffers());
    }
}
