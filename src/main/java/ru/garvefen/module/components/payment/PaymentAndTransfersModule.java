/*
 * Module for the combined payments and transfers section. It supplies its menu group, name and
 * icon value, plus an isActive switch based on access attributes. isAvailable handles operations
 * opened from a template: it opens a payment directly, and it hands a transfer to whichever module
 * handles it.
 */
package ru.garvefen.module.components.payment;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.display.ModuleLocator;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.StartCondition;
import ru.garvefen.mobilebanksdk.modulity.module.Switchable;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;
import ru.garvefen.module.components.payment.activity.PaymentsAndTransfersActivity;

@ModuleId(value = "payments_and_transfers")
public class PaymentAndTransfersModule implements Switchable, ModuleDescriptor, StartCondition {

    @Override public boolean isActive() {
        // True when at least one of the two attributes is absent; false only when the user has
        // both "payments" and "transfers".
        return AccessChecker.hasNoAttribute("payments")
                || AccessChecker.hasNoAttribute("transfers");
    }

    /**
     * Not part of any interface here; it launches the combined screen directly.
     */
    public void openPaymentsAndTransfers(Context context) {
        PaymentsAndTransfersActivity.launch(context);
    }


    @Override public ActivityEntry getGroup() {
        // The menu group opens PaymentsAndTransfersActivity under the combined title and the
        // sidebar payment icon.
        return new ActivityEntry<>(AppResources.StringResources.payments_and_transfers,
                AppResources.DrawableResources.ic_sidebar_payment, PaymentsAndTransfersActivity.class);
    }

    @Override public int getIconRes() {
        return 100;
    }

    @Override public String getName() {
        return "payments_and_transfers_menu";
    }

    @Override
    public boolean isAvailable(Context context, Operation op) {
        // Despite the method name, a payment is opened right away from the template, and true is
        // returned after the launch.
        if (op instanceof PaymentOperation) {
            Answers.getInstance().logCustom(new CustomEvent("Open payment from template"));
            PaymentsActivity.launchWithTemplate(context, (PaymentOperation) op, false);
            return true;
        } else if (op instanceof TransferOperation) {
            TransferOperation transfer = (TransferOperation) op;
            // A transfer goes to the handler that ModuleLocator finds, and that handler's canStart
            // result is returned. With no handler, nothing is logged and the method returns false.
            ModuleHandler handler = ModuleLocator.findModuleFor(transfer);
            if (handler != null) {
                Answers.getInstance().logCustom(new CustomEvent("Open transfer from template"));
                return handler.canStart(context, transfer);
            }
        }
        // Reached for other operation types and for transfers that have no handler.
        return false;
    }

}
