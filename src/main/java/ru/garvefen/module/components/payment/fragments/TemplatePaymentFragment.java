/*
 * Specializes the inherited templates list for payments and transfers. Reloading is delegated to
 * the hosting activity, a plain item tap opens PaymentListFragment, and a selected operation opens
 * a details presenter. Payments use the payment module directly, while transfers use a launcher
 * that finds and checks their module only when it runs.
 */
package ru.garvefen.module.components.payment.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.display.ModuleLocator;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.fragment.RecentTransfersFragment;
import ru.garvefen.mobilebanksdk.confirm.presenter.ModuleOperationPresenter;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.RecentLauncher;
import ru.garvefen.mobilebanksdk.utils.TextOrResource;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.PaymentModule;
import ru.garvefen.module.components.payment.activity.PaymentsAndTransfersActivity;

public class TemplatePaymentFragment extends RecentTransfersFragment {

    public static TemplatePaymentFragment newInstance(TemplateResponse response) {
        final Bundle bundle = new Bundle();
        putTemplateResponse(bundle, response);

        final TemplatePaymentFragment fragment = new TemplatePaymentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void reloadTemplates() {
        //noinspection ConstantConditions
        if (getActivity() != null && getActivity() instanceof PaymentsAndTransfersActivity) {
            ((PaymentsAndTransfersActivity) getActivity()).getTemplates();
        }
    }

    @Override
    protected void onItemClick() {
        showFragment(new PaymentListFragment(), true);
    }

    @Override
    protected void onTemplateSelected(@Nullable ModuleHandler module, Operation item) {
        // Operations that are neither payments nor transfers are ignored.
        if (item instanceof PaymentOperation) {
            onItemDetailsRequested((PaymentOperation) item);
        } else if (item instanceof TransferOperation) {
            showTransferDetails(module, (TransferOperation) item);
        }
    }

    private void onItemDetailsRequested(PaymentOperation item) {
        // The provider name serves as the details title, with a new payment module as the handler.
        TextOrResource resources = new TextOrResource(item.getProviderName());
        showDetails(new ModuleOperationPresenter.ModuleOperationPresenterFactory(new PaymentModule(), item, resources));
    }

    private void showTransferDetails(
            @Nullable final ModuleHandler module, TransferOperation transfer) {
        // The launch is deferred until the presenter triggers it, and the module is looked up and
        // checked again then; the launcher travels in the dialog's arguments, so it is serializable.
        RecentLauncher plugin = (RecentLauncher & Serializable) TemplatePaymentFragment::runPaymentAction;
        // Without a module the details get a null title; otherwise the title resource comes from
        // the module's config.
        TextOrResource resources = null;
        if (module != null) {
            resources = new TextOrResource(module.getConfig().getTitleRes());
        }
        showDetails(new ModuleOperationPresenter.ModuleOperationPresenterFactory(plugin, transfer, resources));
    }

    /**
     * Static, so the serializable launcher captures no fragment. The module is looked up at launch
     * time, and a missing or disabled module shows an error dialog and returns false.
     */
    private static boolean runPaymentAction(Context context, Operation operation) {
        ModuleHandler module = ModuleLocator.findModuleFor((TransferOperation) operation);
        if (module != null && module.isEnabled()) {
            return module.onLaunch(context, (TransferOperation) operation);
        } else {
            DialogHelper.showErrorDialog(context, AppResources.StringResources.error,
                    AppResources.StringResources.error_operation_is_not_allowed, null);
            return false;
        }
    }
}
