/*
 * Serves as the base for the SDK's screens. It wraps the context with the saved language, applies
 * the institute module's theme before each layout is set and binds views after it, and checks the
 * session on create and on every resume. Rx subscriptions registered through addSubscription live
 * until onDestroy, which releases them all. Permission requests go out under one fixed request
 * code, and the single stored callback learns whether every permission was granted. A back-press
 * listener, when set, may consume the back key before the default handling runs.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.LocaleHelper;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.display.PermissionHelper;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.messages.AlertManager;
import ru.garvefen.mobilebanksdk.modulity.module.StyledModule;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.mvp.ConfirmCallback;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionRequester;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.mvp.ViewCommand;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class CommonActivity extends PresenterLifecycleActivity implements ResultDispatcher,
        PermissionRequester, CommandHandler {

    /**
     * Created in onCreate and shared with subclasses as the error and navigation handler; it is
     * null before onCreate, so getNavigator returns null until then.
     */
    protected ErrorHandler apiClient;
    protected SessionManager session;
    /**
     * Collects every subscription added through addSubscription; after onDestroy unsubscribes it,
     * RxJava's CompositeSubscription unsubscribes anything added later at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private BackPressListener backPressListener;
    /**
     * Only one pending permission callback is held, so a second request made before the first
     * result arrives replaces the first callback.
     */
    private ConfirmCallback permissionCallback;

    public CommonActivity() {
        session = SessionManager.getInstance();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A null saved language keeps the system locale; otherwise the context is wrapped and
        // given that locale before any resources are read from it.
        String selected = CapabilitiesCache.getSavedLanguage(newBase);
        if (selected == null) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(LocaleHelper.applyLocale(LocaleHelper.wrap(newBase, selected), selected));
        }
    }

    /**
     * Sets the title from the activity's manifest label; a label id of 0 means no label was given,
     * and an unknown component leaves the title unchanged.
     */
    private void applyActivityLabel() {
        try {
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            int nameId = ai.labelRes;
            if (nameId != 0) setTitle(nameId);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The theme must be set before the layout is inflated so its attributes apply, and
        // ButterKnife can bind only after the views exist; the other two overloads keep the same
        // order.
        applyModuleTheme();
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        applyModuleTheme();
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        applyModuleTheme();
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyActivityLabel();
        apiClient = new ErrorHandler(this);
        // When the session flag is not set, the user sees the session-expired message and the
        // activity finishes; finish only schedules the close, so a subclass's onCreate still runs
        // after this returns.
        if (!session.isSessionFlag()) {
            apiClient.showSessionExpired();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SessionManager.isReloginFlaggedStatic()) {
            SessionManager.flagReloginStatic();
        }
        // Runs on every resume, so returning to any screen while logged in sends a session request
        // to the server.
        checkSession();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    private void checkSession() {
        if (session.isLoggedIn()) {
            // Only unsuccessful responses reach the error handler; errors in the stream go to the
            // handler WebService builds from the same error handler.
            WebService.getSessionWithTimeout().subscribe(this::handleSessionResponse,
                    WebService.errorHandler(apiClient));
        }
    }

    private void handleSessionResponse(MainResponse response) {
        if (!response.isSuccess()) {
            apiClient.handle(response);
        }
    }

    public void setBackPressListener(BackPressListener listener) {
        backPressListener = listener;
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true consumes the back press; with no listener, or a false
        // return, the default back handling runs.
        if (backPressListener == null || !backPressListener.handleBackPress()) {
            super.onBackPressed();
        }
    }

    public interface BackPressListener {
        boolean handleBackPress();
    }

    public void showAlertMessageRes(int resId) {
        showAlertMessage(getString(resId));
    }

    public void showAlertMessage(String message) {
        new AlertManager(this).showMessage(message);
    }

    protected void replaceFragment(@IdRes int fragmentContainer, Fragment fragment) {
        // Allowing state loss lets the replace run even after the state is saved, so the change
        // may be lost if the activity is recreated.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(fragmentContainer, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    @NonNull
    public ErrorHandler getNavigator() {
        return apiClient;
    }

    @Override
    public void requestPermissions(ConfirmCallback permissionCallback, String[] permissions,
            int rationale, int deniedToSettings) {
        this.permissionCallback = permissionCallback;
        // onRequestPermissionsResult matches the fixed request code 9823 to route the answer to
        // the stored callback.
        ru.garvefen.mobilebanksdk.display.PermissionHelper.requestPermissions(this, permissions,
                9823, rationale, deniedToSettings);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == 9823) {
            if (permissionCallback != null) {
                // The callback gets true only when allGranted reports every result as granted.
                permissionCallback.onConfirmed(
                        PermissionHelper.allGranted(grantResults));
            }
        } else {
            // Results for any other request code go to the default handling unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void applyModuleTheme() {
        StyledModule module = null;
        // Any missing link leaves the current theme in place: no institute, no module for its id,
        // or no style for the section.
        if (session.getInstitute() != null) {
            module = ModuleLookup.findModuleById(session.getInstitute().getId());
        }
        if (module == null) {
            return;
        }
        Integer resId = module.getStyleRes(getThemeSection());
        if (resId == null) {
            return;
        }
        setTheme(resId);
    }

    private StyledModule.Section getThemeSection() {
        TypedValue value = new TypedValue();
        // Reads the type attribute of the current theme as a string and maps it to a module
        // section, so the chosen style depends on the theme the activity starts with.
        getTheme().resolveAttribute(R.attr.type, value, true);
        return StyledModule.Section.parse(value.string);
    }

    @Override
    public void handle(ViewCommand command) {
        if (!ModuleSettings.isSmsReceiverEnabled()) {
            return;
        }
    }
}
