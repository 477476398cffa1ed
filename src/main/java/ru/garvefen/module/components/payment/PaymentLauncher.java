package ru.garvefen.module.components.payment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.ActivityModule;

/**
 * Starts payment creation inside the module registered under a given tag.
 */
public class PaymentLauncher {

    /**
     * Открывает создание платежа для указанной в параметрах модуля привязки.
     *
     * @param activity текущая активити.
     * @param tag      идентификатор модуля привязки.
     * @param pid      идентификатор услуги в выбранной привязке.
     * @return true в случае успеха, false иначе.
     */
    public static boolean openPaymentByPid(Context activity, String tag, String pid) {
        ActivityModule paymentModule = findPaymentModule(tag);
        if (paymentModule == null) {
            return false;
        }

        // The application context has no activity task, so FLAG_ACTIVITY_NEW_TASK is set to allow
        // the launch from any caller context.
        Intent i = new Intent(BaseBankApplication.getAppContext(), paymentModule.getActivityClass());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("provider_id", pid);
        activity.startActivity(i);
        return true;
    }

    private static ActivityModule findPaymentModule(@NonNull String tag) {
        // Returns the first registered module whose tag equals the given one; tag must not be null
        // or equals throws.
        for (ActivityModule module : ModuleRegistry.getModules(ActivityModule.class)) {
            String moduleTag = module.getTag();
            if (tag.equals(moduleTag)) {
                return module;
            }
        }
        return null;
    }
}
