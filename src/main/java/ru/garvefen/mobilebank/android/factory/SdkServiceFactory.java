/*
 * Returns SuBinaryRootDetector only for a non-test build whose module settings enable root
 * checking and whose rootCheckOn is true; otherwise it returns NoRootDetector.
 */
package ru.garvefen.mobilebank.android.factory;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.support.Condition;
import ru.garvefen.mobilebanksdk.support2.NoRootDetector;
import ru.garvefen.mobilebanksdk.support2.SuBinaryRootDetector;

public class SdkServiceFactory {

    public static Condition create() {
        // the stored root check switch turns detection on even in runtime mode
        boolean rootCheckOn = CapabilitiesCache.isRootCheckOn() || !EnvironmentConfig.isRuntimeMode();
        // rootCheckOn is false only when the stored switch is off in runtime mode; outside runtime
        // mode the stored switch has no effect.
        return BaseBankApplication.getInstance().isTestBuild() || !ModuleSettings.isRootCheckEnabled() || !rootCheckOn
                ? new NoRootDetector() : new SuBinaryRootDetector();
    }
}
