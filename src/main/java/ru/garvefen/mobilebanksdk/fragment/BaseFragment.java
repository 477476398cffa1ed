/*
 * Base for presenter-backed fragments: swaps fragments in the container that holds its own view,
 * walks the back stack, relays runtime permission results and ties Rx subscriptions to its
 * lifetime. requestPermissions stores the callback that onRequestPermissionsResult invokes.
 * addSubscription fills the set that onDestroy unsubscribes. onAttach creates the handler that
 * getNavigator returns, so getNavigator gives null before the first attach.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import rx.Subscription;

import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.activity.common.PresenterFragment;
import ru.garvefen.mobilebanksdk.display.PermissionHelper;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.mvp.ConfirmCallback;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionRequester;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.mvp.ViewCommand;
import rx.subscriptions.CompositeSubscription;

/**
 * Базовый класс фрагментов.
 * Фрагмент умеет запрашивать разрешения через {@link PermissionHelper}
 */
public abstract class BaseFragment extends PresenterFragment implements ResultDispatcher, PermissionRequester, CommandHandler {
    /**
     * Unsubscribed as a whole in onDestroy; in RxJava 1, anything added to it after that is
     * unsubscribed immediately.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    protected ErrorHandler navigationHelper;
    protected SessionManager settings = SessionManager.getInstance();
    /**
     * Only the latest callback is kept: a new request replaces it, and it is not cleared after
     * use.
     */
    private ConfirmCallback permissionCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        navigationHelper = new ErrorHandler(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives configuration changes, so these fields outlive activity
        // recreation and onDestroy runs only when the fragment is finally removed.
        setRetainInstance(true);
    }

    protected void setTitleRes(@StringRes int titleRes) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(titleRes);
        }
    }

    @Override
    public void showFragmentWithBack(Fragment fragment, boolean backStack, boolean rebuildUi) {
        // Before onCreateView, or after the view is destroyed, there is no container to use, so
        // nothing happens.
        View view = getView();
        if (view == null) {
            return;
        }
        int id = ((ViewGroup) view.getParent()).getId();

        Fragment currentFragment = getFragmentManager().findFragmentById(id);
        // Only a back-stack navigation with a UI rebuild to a fragment of the same class is
        // skipped. A missing fragment in the container is never skipped.
        if (!backStack || !rebuildUi || currentFragment == null || currentFragment.getClass() != fragment.getClass()) {

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }

            fragmentTransaction.replace(id, fragment);
            if (backStack) {
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            // Commits even after the activity has saved its state, so this transaction may be lost
            // when that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showFragment(@NonNull Fragment fragment, boolean backStack) {
        // rebuildUi is always true here, so showing another fragment of the displayed class with
        // backStack true does nothing.
        showFragmentWithBack(fragment, backStack, true);
    }

    /**
     * Finishes the host activity when the back stack is empty; otherwise it pops only the top
     * entry.
     */
    public void navigateBack() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void finishScreen() {
        navigateBack();
    }

    @Override
    @NonNull
    public ErrorHandler getNavigator() {
        return navigationHelper;
    }

    @Override
    public void goBack() {
        // Popping inclusively back to the oldest entry clears the whole back stack. With an empty
        // stack nothing happens and, unlike navigateBack, the activity stays open.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(0);
            getFragmentManager().popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void requestPermissions(ConfirmCallback callback, String[] permissions, int title, int message) {
        permissionCallback = callback;
        PermissionHelper.requestPermissions(this, permissions, 9823, title, message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes go to the superclass; a result for this code with no
        // stored callback is dropped.
        if (requestCode == 9823) {
            if (permissionCallback != null) {
                permissionCallback.onConfirmed(PermissionHelper.allGranted(grantResults));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Обработчик команды
     *
     * @param command Команда
     */
    @Override
    public void handle(ViewCommand command) {
        if (!ModuleSettings.isSmsReceiverEnabled()) {
            return;
        }
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    protected void setActionBarVisible(boolean visible) {
        // Acts only when the host is an AppCompatActivity with a support action bar; otherwise the
        // call does nothing.
        if (getContext() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
            if (actionBar == null) {
                return;
            }
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }
}
