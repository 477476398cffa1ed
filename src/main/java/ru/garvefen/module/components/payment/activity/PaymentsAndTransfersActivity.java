/*
 * Opens the combined payments and transfers screen inside the content container. If the intent
 * carries a "source" or "target" extra, it goes straight to the payment list with all intent
 * extras. Otherwise it loads templates, picking the request from the user's access attributes. It
 * shows the template fragment when templates come back and the payment list when none do or the
 * request fails. A restored instance adds nothing, and a session with financial operations
 * disabled is sent to the blocked screen.
 */
package ru.garvefen.module.components.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import rx.Observable;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.templates.TemplateRequests;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.fragments.PaymentListFragment;
import ru.garvefen.module.components.payment.fragments.TemplatePaymentFragment;

public class PaymentsAndTransfersActivity extends NavigationDrawerActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, PaymentsAndTransfersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.content_layout);

        // On recreation the fragment manager restores the earlier fragment, so no new one is
        // added.
        if (savedInstanceState != null) {
            return;
        }

        if (session.isFinancialOperationsDisabled()) {
            IntentLauncher.showBlockedTransactionsScreen(this);
            finish();
            return;
        }

        // Only when both extras are absent are templates fetched; either one alone goes directly
        // to the list.
        if (getIntent().getSerializableExtra("source") == null &&
                getIntent().getSerializableExtra("target") == null) {
            getTemplates();
        } else {
            showPaymentList();
        }
    }

    public void getTemplates() {
        setCancelListener(null);
        // The progress is hidden after the stream ends, whether it succeeded or failed.
        addSubscription(templatesRequest().doAfterTerminate(this::hideProgress).subscribe(
                (response) -> {
                    showTemplates(response);
                },
                (e) -> {
                    showError(e);
                }));
    }

    private void showTemplates(TemplateResponse response) {
        List<Operation> templates = response.getTemplates();

        // An empty or null template list falls back to the payment list rather than an empty
        // template screen.
        if (templates != null && !templates.isEmpty()) {
            showFragment(TemplatePaymentFragment.newInstance(response));
        } else {
            showPaymentList();
        }
    }

    private void showError(Throwable e) {
        apiClient.handleThrowable(e);
        showPaymentList();
    }

    private Observable<TemplateResponse> templatesRequest() {
        // The attributes are checked in order: "transfers" first, then "payments", and the request
        // for all templates is used when neither matches.
        if (AccessChecker.hasAnyAttribute("transfers")) {
            return TemplateRequests.getPaymentTemplates();
        } else if (AccessChecker.hasAnyAttribute("payments")) {
            return TemplateRequests.getTransferRepaymentTemplates();
        }
        return TemplateRequests.getAllTemplates();
    }

    private void showFragment(Fragment fragment) {
        replaceFragment(AppResources.IdResources.content, fragment);
    }

    private void showPaymentList() {
        // All intent extras are forwarded, including the source or target that made onCreate skip
        // the templates.
        showFragment(PaymentListFragment.newInstance(getIntent().getExtras()));
    }
}
