/*
 * Registers the traffic-fine payment module, pairing its scenario tag with DynamicPaymentActivity
 * as the screen to open.
 */
package ru.garvefen.module.components.payment;

import android.app.Activity;

import ru.garvefen.mobilebanksdk.modulity.module.ActivityModule;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.module.components.payment.activity.DynamicPaymentActivity;

/**
 * Opens the providers with the "gibdd" custom scenario (traffic fines) as a server-driven payment,
 * through {@link PaymentLauncher}.
 */
@ModuleId(value = "payments_gibdd")
public class GibddPaymentModule implements ActivityModule {

    @Override
    public String getTag() {
        // This tag is the scenario name that selects the providers this module handles.
        return "gibdd";
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return DynamicPaymentActivity.class;
    }
}
