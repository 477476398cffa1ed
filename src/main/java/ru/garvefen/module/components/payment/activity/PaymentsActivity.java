/*
 * Opens the payments section inside the content container. A launch with a template extra opens
 * the payment form straight away, as a recent operation or as a template depending on the isRecent
 * flag. A plain launch loads payment templates and shows them. When there are no templates, or the
 * request fails, it shows the payment categories instead. It stops early when financial operations
 * are disabled for the session.
 */
package ru.garvefen.module.components.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.templates.TemplateRequests;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.fragments.CategoriesFragment;
import ru.garvefen.module.components.payment.fragments.PaymentFormFragment;
import ru.garvefen.module.components.payment.fragments.TemplateFragment;

public class PaymentsActivity extends NavigationDrawerActivity {
    public static void launchWithTemplate(Context context, PaymentOperation template, boolean isRecent) {
        Intent launchIntent = new Intent(context, PaymentsActivity.class);
        // The operation is put in the intent as a Serializable, and onCreate reads it back with
        // getSerializableExtra under the same key.
        launchIntent.putExtra("template", template);
        launchIntent.putExtra("isRecent", isRecent);
        context.startActivity(launchIntent);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PaymentsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.content_layout);

        // After recreation the fragment manager brings back the fragment that was shown before, so
        // no fragment is added again.
        if (savedInstanceState != null) {
            return;
        }

        // This check runs before the extras are read, so a blocked session never reaches a form or
        // a template request.
        if (session.isFinancialOperationsDisabled()) {
            IntentLauncher.showBlockedTransactionsScreen(this);
            finish();
            return;
        }

        PaymentOperation template = (PaymentOperation) getIntent().getSerializableExtra("template");

        if (template == null) {
            getTemplates();
        } else {
            // The flag decides whether the form is built as a recent operation or as a template;
            // it defaults to template when the extra is missing.
            if (getIntent().getBooleanExtra("isRecent", false)) {
                replaceFragment(AppResources.IdResources.content, PaymentFormFragment.newRecentInstance(template));
            } else {
                replaceFragment(AppResources.IdResources.content, PaymentFormFragment.newTemplateInstance(template));
            }
        }
    }

    public void getTemplates() {
        setCancelListener(null);
        // doAfterTerminate hides the progress after success and after an error alike.
        addSubscription(TemplateRequests.getPaymentTemplates().doAfterTerminate(this::hideProgress).subscribe(
                (response) -> {
                    showTemplates(response);
                },
                (e) -> {
                    showError(e);
                }));
    }

    private void showTemplates(TemplateResponse response) {
        if (response != null) {
            List<Operation> templates = response.getTemplates();

            // A reply that is null or empty leads to the categories, so the user always gets a way
            // to start a payment when a reply arrives.
            if (templates != null && !templates.isEmpty()) {
                replaceFragment(AppResources.IdResources.content,
                        TemplateFragment.newInstance(response));
            } else {
                showCategories();
            }
        }
    }

    private void showError(Throwable e) {
        // The error is reported through apiClient first, then the categories fill the container so
        // the screen is not left empty.
        apiClient.handleThrowable(e);
        showCategories();
    }

    private void showCategories() {
        replaceFragment(AppResources.IdResources.content, new CategoriesFragment());
    }

}
