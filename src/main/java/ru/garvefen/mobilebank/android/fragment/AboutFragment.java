/*
 * Shows a web page whose address comes from the server. Once the view exists, a progress dialog
 * opens and an RxJava subscription requests the about data. On success with a URL, the URL and the
 * still-open dialog go to loadUrl. Otherwise the dialog is dismissed, and failures and errors go
 * to navigationHelper. The subscription is kept in a field so onDestroy can cancel a request that
 * is still pending.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import rx.functions.Action1;
import rx.Subscription;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.fragment.WebPageFragment;
import ru.garvefen.mobilebanksdk.http.WebService;

public class AboutFragment extends WebPageFragment {
    ProgressDialog progressDialog;

    Subscription subscription;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleRes(R.string.info);

        loadAbout();
    }

    private void loadAbout() {
        // The dialog is a field so both callbacks can close it; every branch dismisses it except
        // the loadUrl branch, which receives it instead.
        progressDialog = DialogHelper.createProgressDialog(getContext());
        progressDialog.show();

        subscription = WebService.getAbout()
                .subscribe(new Action1<AboutResponse>() {
                    @Override
                    public void call(AboutResponse response) {
                        if (response.isSuccess()) {
                            // A successful response without a URL dismisses the dialog here.
                            if (response.getUrl() != null) {
                                loadUrl(response.getUrl(), progressDialog);
                            } else {
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                            // Only the unsuccessful response is handed on; a successful one
                            // without a URL just closes the dialog.
                            navigationHelper.handle(response);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        navigationHelper.handleThrowable(throwable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The subscription stays null when onViewCreated never ran, so destroying such a fragment
        // must not touch it.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
