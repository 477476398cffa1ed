/*
 * Returns the reduced settings provider for the "BoA" main menu type and the full SettingsFacility
 * for any other value, including none.
 */
package ru.garvefen.mobilebank.android.factory;

import ru.garvefen.mobilebank.android.modulity.facilities.settings.ReducedSettingsFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.settings.SettingsFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.settings.SettingsProvider;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;

public class SettingsFacilityFactory {
    public static SettingsProvider create() {
        String mainMenuType = ModuleSettings.getMainMenuType();
        // Null is mapped to "" because switching on a null String throws, and "" then takes the
        // default branch.
        switch ((mainMenuType != null) ? mainMenuType : "") {
            case "BoA":
                return new ReducedSettingsFacility();
            default:
                return new SettingsFacility();
        }
    }
}
