/*
 * Holds the process-wide login session in a singleton created on first use. It keeps the auth
 * token and login time, a relogin flag, the push token, and profile data: institute, client
 * settings, the financial-operations switch and access attributes. login and logout change the
 * token and the flag, and applyProfile fills in the profile fields. Push tokens arrive by local
 * broadcast and are sent to the server only during login. logoutAndRestart ends the session on the
 * server and opens a fresh task.
 */
package ru.garvefen.mobilebanksdk.support;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.ActivationStatus;
import ru.garvefen.mobilebanksdk.dto.common.CurrencyConfig;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.push.PushListener;
import ru.garvefen.mobilebanksdk.network.SharedCookieManager;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import rx.functions.Func1;

public class SessionManager {
    private static SessionManager instance;

    private Date loginTime;

    private String token;

    public AtomicBoolean initialized = new AtomicBoolean(false);

    public AtomicBoolean ready = new AtomicBoolean(false);

    private ActivationStatus clientSettings = new ActivationStatus();

    private CurrencyConfig institute;

    private String pushToken;

    private boolean financialOpsDisabled;

    private List<String> accessAttributes;

    private boolean reloginFlagged;

    private boolean sessionFlag;

    public boolean isSessionFlag() {
        return sessionFlag;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    private SessionManager() {
        // The receiver only stores the latest push token and sends nothing, so a token that
        // arrives while logged in is sent at the next login.
        Context appContext = BaseBankApplication.getAppContext();
        IntentFilter filter = new IntentFilter("ru.garvefen.mobilebank.android.token");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SessionManager.this.pushToken = intent.getStringExtra("ru.garvefen.mobilebank.android.token");
            }
        }, filter);
    }

    public static SessionManager getInstance() {
        // Created on first use and reused afterwards.
        if (instance != null) {
            return instance;
        } else {
            instance = new SessionManager();
            return instance;
        }
    }

    public boolean isLoggedIn() {
        // Being logged in means a token is held; logout sets it back to null.
        return token != null;
    }

    public String getToken() {
        return token;
    }

    public void login(String token) {
        loginTime = new Date();
        this.token = token;
        this.reloginFlagged = false;
        // Sends the stored push token now that a login token exists; refreshPushToken returns
        // early when there is no push token yet.
        refreshPushToken();

        // Every registered PushListener implementation is notified after each login.
        for (PushListener listener : ModuleRegistry.getImplementations(PushListener.class))
            listener.onClose();
    }

    public void logout() {
        this.token = null;
        this.loginTime = null;
        this.reloginFlagged = false;

        // clear session cookie
        SharedCookieManager.getInstance().getCookieManager().getCookieStore().removeAll();
        // Also clears the application's default source, so the next session starts without one.
        BaseBankApplication.setDefaultSource(null);
    }

    /**
     * The saved login: the key of the user's own stored data.
     */
    public String getLogin() {
        return CapabilitiesCache.getLogin();
    }

    public boolean isFinancialOperationsDisabled() {
        return financialOpsDisabled;
    }

    @Nullable
    public CurrencyConfig getInstitute() {
        // Loaded lazily from CapabilitiesCache; the result can still be null if nothing was saved.
        if (institute == null) {
            institute = CapabilitiesCache.loadInstitute();
        }
        return institute;
    }

    private void flagRelogin() {
        // Only a logged-in session can be flagged, and login and logout both clear the flag.
        if (isLoggedIn()) {
            reloginFlagged = true;
        }
    }

    private boolean isReloginFlagged() {
        return reloginFlagged;
    }

    public static void flagReloginStatic() {
        getInstance().flagRelogin();
    }

    public static boolean isReloginFlaggedStatic() {
        return getInstance().isReloginFlagged();
    }

    public List<String> getAccessAttributes() {
        return accessAttributes;
    }

    private void refreshPushToken() {
        // Skipped unless both the login token and a push token are known.
        if (token == null || pushToken == null)
            return;

        // Failures become a null response, so this subscription never reaches an error callback.
        WebService.subscribeToPushNotifications(pushToken)
                .onErrorReturn(new Func1<Object, MainResponse>() {
                    @Override
                    public MainResponse call(Object throwable) {
                        return null;
                    }
                })
                .subscribe();
    }

    public void applyProfile(ProfileResponse profile) {
        // A null profile leaves all current profile data unchanged.
        if (profile == null) return;

        institute = profile.getInstitute();

        // Saved so getInstitute can reload it after this object is recreated.
        CapabilitiesCache.saveInstitute(institute);

        this.clientSettings = profile.getClientSettings();
        financialOpsDisabled = profile.isFinancialOperationsDisabled();
        accessAttributes = profile.getAccessAttributes();
    }

    public static void logoutAndRestart(Context context, boolean toMain) {
        logoutAndRestart(context, toMain, SessionManager::noop);
    }

    /**
     * Errors are swallowed, so on failure completeLogout still runs: it logs out and navigates.
     */
    public static void logoutAndRestart(Context context, boolean toMain, VoidAction completeAction) {
        // The progress dialog is dismissed in completeLogout, after logout and navigation.
        ProgressDialog dialog = DialogHelper.createProgressDialog(context);
        dialog.show();

        // onErrorReturn turns a failure into a normal completion, so doOnTerminate still runs
        // logout and navigation. Because doOnTerminate comes first in the chain, it runs before
        // doOnCompleted, so completeAction runs after the new screen is started.
        WebService.logout()
                .onErrorReturn(SessionManager::ignoreError)
                .doOnTerminate(() -> completeLogout(context, toMain, dialog))
                .doOnCompleted(() -> runAction(completeAction))
                .subscribe();

        // Runs as soon as subscribe returns, whenever the logout request itself finishes.
        WebService.clearCache();
    }

    private static void completeLogout(Context context, boolean toMain, ProgressDialog dialog) {
        getInstance().logout();
        // toMain picks the main activity, otherwise the login activity; either way the back stack
        // is cleared.
        startActivityClearTask(context, toMain
                ? BaseBankApplication.getInstance().getAppConfig().getMainActivity()
                : BaseBankApplication.getInstance().getAppConfig().getLoginActivity());

        dialog.dismiss();
    }

    private static void runAction(VoidAction completeAction) {
        completeAction.action();
    }

    private static void startActivityClearTask(Context context, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static MainResponse ignoreError(Throwable t) {
        return null;
    }

    private static void noop() {}
}
