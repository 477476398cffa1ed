/*
 * Base fragment that ties an optional presenter to the fragment lifecycle. The presenter is
 * attached on create and disposed on destroy. The fragment also provides the screen callbacks
 * presenters use: a progress dialog, toasts and keyboard hiding. It sends activity launches out
 * through dispatch and routes their results back to the single stored listener.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.ui.FragmentCallback;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultListener;

public abstract class PresenterFragment extends Fragment implements FragmentCallback, ResultDispatcher {

    /**
     * Request code for dispatch. onActivityResult forwards a result to the listener only when its
     * code equals this value.
     */
    private static final int SELECT_REQUEST = 34283;

    private ProgressDialog progressDialog;
    private BasePresenter presenter;
    /**
     * Set once onCreate has run. attachPresenter uses it to decide whether to call onAttach at
     * once or leave it to onCreate.
     */
    private boolean created;
    private int lastRequestCode = Integer.MIN_VALUE;
    private ResultListener resultCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.onAttach();
        }
        created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
    }

    /**
     * Works whichever comes first, attachPresenter or onCreate, and calls onAttach once for that
     * presenter. Passing null clears the field, so onDestroy then skips dispose.
     */
    protected void attachPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        if (presenter == null) {
            return;
        }
        if (created) {
            // onCreate() has already run
            presenter.onAttach();
        }
        // otherwise onCreate() will do it
    }

    public void refreshPresenter() {
        if (presenter != null) {
            presenter.isBusy();
        }
    }

    @Override
    public void dispatch(ResultListener callback, Intent intent) {
        // Only one listener is kept. A second dispatch before the first result arrives replaces
        // it, so the earlier listener never hears back.
        this.resultCallback = callback;
        startActivityForResult(intent, SELECT_REQUEST);
    }

    @Override
    public void setResult(int resultCode, Intent result) {
        //  ignore this
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SELECT_REQUEST == requestCode && resultCallback != null) {
            resultCallback.onResult(data, resultCode);
        }
    }

    @Override
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        // Returns with nothing shown when the fragment has no context. It also returns when a
        // dialog is already showing, which keeps one dialog on screen and leaves that dialog's
        // cancel listener in place.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = DialogHelper.createProgressDialog(context, listener);
        progressDialog.show();
    }

    @Override
    public void showProgress() {
        // Dismisses whatever dialog setCancelListener created, if any. The reference is kept, but
        // isShowing in setCancelListener lets a new dialog be made later.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessageRes(int msg) {
        // A detached fragment has no context, so the toast is skipped rather than thrown.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String msg) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void hideSoftKeyboard() {
        // getActivity() or getCurrentFocus() can be null when detached or when nothing has focus.
        // The resulting exception is caught and logged instead of crashing.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(getClass().getName() + ".hideSoftKeyboard()", e.toString());
        }
    }
}
