/*
 * Base class for the login step screens. It hides the action bar from onStart to onStop and shows
 * it again afterwards. It also gives subclasses two helpers: one hands an action to the
 * application's fragment host, and one shows the update-required dialog.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import android.content.Context;
import android.content.DialogInterface;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public abstract class BaseStepFragment extends BaseFragment {

    @Override
    public void onStart() {
        super.onStart();

        setActionBarVisible(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        setActionBarVisible(true);
    }

    public void registerAction(VoidAction voidAction) {
        // The host is reached through the global application instance, so it must already be set
        // up when this is called.
        BaseBankApplication.getInstance().getAppConfig().getFragmentHost().attach(this, voidAction);
    }

    public void showUpdateRequiredDialog(VoidAction action) {
        Context context = getContext();
        // getContext() is null once the fragment is detached. In that case no dialog is shown and
        // the action never runs.
        if (context == null) {
            return;
        }

        DialogHelper.showDialog(context, -1, R.string.error_registration_update_required,
                (dialog, which) -> performAction(action, dialog, which), null);
    }

    /**
     * The dialog and button arguments are ignored; only the action runs.
     */
    private static void performAction(VoidAction action, DialogInterface dialog, int which) {
        action.action();
    }
}
