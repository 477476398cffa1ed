/*
 * Module for the payments section. It supplies the menu group, name, icon value and an access
 * switch, and it opens payment templates and recent payments in PaymentsActivity. isAvailable and
 * startRecent differ only in the event they log and the flag they pass to launchWithTemplate:
 * false for a template, true for a recent payment.
 */
package ru.garvefen.module.components.payment;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.RecentLauncher;
import ru.garvefen.mobilebanksdk.modulity.module.StartCondition;
import ru.garvefen.mobilebanksdk.modulity.module.Switchable;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;

@ModuleId(value = "payments")
public class PaymentModule implements Serializable, Switchable, ModuleDescriptor, RecentLauncher,
        StartCondition {

    @Override public ActivityEntry getGroup() {
        // The menu group opens PaymentsActivity with the payments title and the sidebar payment
        // icon.
        return new ActivityEntry<>(AppResources.StringResources.payments,
                AppResources.DrawableResources.ic_sidebar_payment, PaymentsActivity.class);
    }

    public void openPayments(Context context) {
        PaymentsActivity.launch(context);
    }

    @Override public String getName() {
        return "payments_menu";
    }

    @Override public boolean isActive() {
        // Active only when the "payments" attribute is absent; the combined module checks this
        // same attribute.
        return AccessChecker.hasNoAttribute("payments");
    }

    @Override public int getIconRes() {
        return 100;
    }

    @Override
    public boolean isAvailable(Context context, Operation operation) {
        // A payment operation is launched immediately and true is returned; any other operation
        // returns false without launching anything.
        if (operation instanceof PaymentOperation) {
            Answers.getInstance().logCustom(new CustomEvent("Open payment from template"));
            PaymentsActivity.launchWithTemplate(context, (PaymentOperation) operation, false);
            return true;
        } else {
            return false;
        }
    }

    @Override public boolean startRecent(Context activity, Operation recent) {
        if (recent instanceof PaymentOperation) {
            Answers.getInstance().logCustom(new CustomEvent("Open payment from recent"));
            // Same launch as isAvailable, but with true as the third argument and a different
            // logged event.
            PaymentsActivity.launchWithTemplate(activity, (PaymentOperation) recent, true);
            return true;
        } else {
            return false;
        }
    }
}
