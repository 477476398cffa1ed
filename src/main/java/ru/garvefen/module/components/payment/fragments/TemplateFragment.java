/*
 * Shows payment templates on top of RecentTransfersFragment and plugs in the payment-specific
 * actions. newInstance stores the template response in the arguments through putTemplateResponse.
 * Reloading is delegated to the host PaymentsActivity, the item-click action opens the category
 * list, and selecting a template opens its details through a ModuleOperationPresenterFactory built
 * for PaymentModule.
 */
package ru.garvefen.module.components.payment.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.confirm.presenter.ModuleOperationPresenter.ModuleOperationPresenterFactory;
import ru.garvefen.mobilebanksdk.fragment.RecentTransfersFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.utils.TextOrResource;
import ru.garvefen.module.components.payment.PaymentModule;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;

/**
 * A screen with a list of templates.
 * <p/>
 * Opens
 * {@link ru.garvefen.module.components.payment.fragments.CategoriesFragment}.
 */
public class TemplateFragment extends RecentTransfersFragment {

    public static TemplateFragment newInstance(TemplateResponse templateResponse) {
        Bundle args = new Bundle();
        putTemplateResponse(args, templateResponse);

        TemplateFragment fragment = new TemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void reloadTemplates() {
        // Under any host other than PaymentsActivity a reload request does nothing.
        if(getActivity() != null && getActivity() instanceof PaymentsActivity) {
            PaymentsActivity paymentsActivity = (PaymentsActivity) getActivity();
            paymentsActivity.getTemplates();
        }
    }

    @Override
    protected void onItemClick() {
        showFragment( new CategoriesFragment(), true);
    }

    @Override
    protected void onTemplateSelected(@Nullable ModuleHandler module, Operation operation) {
        TextOrResource paymentType = null;
        // Only payment operations get a payment type, taken from the provider name; for other
        // operations null is passed to the factory.
        if (operation instanceof PaymentOperation) {
            paymentType = new TextOrResource(((PaymentOperation) operation).getProviderName());
        }
        showDetails(new ModuleOperationPresenterFactory(new PaymentModule(), operation, paymentType));
    }
}
