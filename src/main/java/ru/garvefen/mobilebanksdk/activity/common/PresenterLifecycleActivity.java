/*
 * Keeps an optional BasePresenter in step with the activity and implements ScreenView with toasts
 * and a cancellable progress dialog. attachPresenter may run before or after onCreate; the created
 * flag makes onAttach happen once either way, and onDestroy disposes the presenter. dispatch
 * starts another activity under the fixed request code, and onActivityResult hands that result to
 * the listener stored by the latest dispatch.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultListener;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

/**
 * Activity base class that ties a presenter's lifecycle to the activity and turns activity results
 * for one request code into a listener callback; the activity twin of PresenterFragment.
 */
public abstract class PresenterLifecycleActivity extends AppCompatActivity implements ScreenView {

    /**
     * Only results with this request code reach resultCallback. Each dispatch replaces the
     * previous listener, so only the latest caller is notified.
     */
    private static final int SELECT_REQUEST = 34283;

    private ProgressDialog progressDialog;
    private BasePresenter presenter;
    /**
     * Set at the end of onCreate and never cleared; attachPresenter reads it to know whether
     * onCreate has already passed.
     */
    private boolean created;
    private ResultListener resultCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter attached before onCreate gets onAttach here.
        if (presenter != null) {
            presenter.onAttach();
        }
        created = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed after super.onDestroy; if no presenter was ever attached, this is skipped.
        if (presenter != null) {
            presenter.dispose();
        }
    }

    protected void attachPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        if (presenter == null) {
            return;
        }
        // onAttach runs exactly once per attached presenter, either here or in onCreate, depending
        // on which comes first.
        if (created) {
            presenter.onAttach();
        }
    }

    public void dispatch(ResultListener callback, Intent intent) {
        // The listener lives only in this instance. If the activity is recreated before the result
        // comes back, the field is null in the new instance and the result is not forwarded.
        this.resultCallback = callback;
        startActivityForResult(intent, SELECT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes pass by. data may be null, for example when the started activity is
        // cancelled, and the listener receives it as is.
        if (SELECT_REQUEST == requestCode && resultCallback != null) {
            resultCallback.onResult(data, resultCode);
        }
    }

    /**
     * As in PresenterFragment, this shows a progress dialog that calls listener when cancelled. A
     * second call while the dialog is showing does nothing.
     */
    @Override
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // Each call made while no dialog is showing builds a new dialog; a dismissed one is not
        // reused.
        progressDialog = DialogHelper.createProgressDialog(this, listener);
        progressDialog.show();
    }

    /**
     * As in PresenterFragment, this ends the progress that setCancelListener shows.
     */
    @Override
    public void showProgress() {
        hideProgress();
    }

    public void hideProgress() {
        // The field keeps the dismissed dialog, so a later setCancelListener sees it not showing
        // and makes a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessageRes(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finishScreen() {
        finish();
    }

    public void hideSoftKeyboard() {
        // With no focused view this throws; the exception is logged and otherwise ignored.
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(getClass().getName() + ".hideSoftKeyboard()", e.toString());
        }
    }
}
