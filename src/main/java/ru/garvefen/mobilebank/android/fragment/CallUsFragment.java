/*
 * Shows a contacts web page. Once the view exists, it sets the title and asks the web service for
 * contacts while a progress dialog is shown. A successful response that carries a URL hands the
 * URL and the still-open dialog to the inherited loadUrl. Every other outcome closes the dialog
 * here and passes the response or error to the navigation helper. The subscription is kept so that
 * onDestroy can unsubscribe it, which stops the callbacks from running after the fragment is gone.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import rx.Subscription;
import rx.functions.Action1;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.fragment.WebPageFragment;
import ru.garvefen.mobilebanksdk.http.WebService;

public class CallUsFragment extends WebPageFragment
{
    /**
     * Created anew by each loadContacts call and shared by both callbacks. Each path either
     * dismisses it or passes it on to loadUrl.
     */
    ProgressDialog progressDialog;
    Subscription contactsRequest;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.call_us);
        loadContacts();
    }

    private void loadContacts()
    {
        // The dialog is assigned and shown before subscribing, so a callback always finds the
        // field set, even one that fires during subscribe.
        progressDialog = DialogHelper.createProgressDialog(getContext());
        progressDialog.show();
        contactsRequest = WebService.getContacts().subscribe(new Action1<ContactsResponse>() {
            @Override
            public void call(ContactsResponse contactsResponse) {
                handleResponse(contactsResponse);
            }

            public void handleResponse(ContactsResponse contactsResponse)  {
                if (contactsResponse.isSuccess())
                {
                    // A successful response with no URL has nothing to load, so the dialog is closed here.
                    if (contactsResponse.getUrl() != null)
                    {
                        // The dialog is not dismissed on this path; it goes to loadUrl together
                        // with the URL.
                        loadUrl(contactsResponse.getUrl(), progressDialog);
                    }
                    else
                    {
                        progressDialog.dismiss();
                    }
                }
                else
                {
                    progressDialog.dismiss();
                    navigationHelper.handle(contactsResponse);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable)  {
                progressDialog.dismiss();
                navigationHelper.handleThrowable(throwable);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Only loadContacts assigns this, so it stays null if the view was never created.
        if (contactsRequest != null)
        {
            contactsRequest.unsubscribe();
        }
    }

}
