/*
 * Returns RatesTabBarFacility when the tab menu type is exactly "SevGas", and the plain
 * TabBarFacility otherwise.
 */
package ru.garvefen.mobilebank.android.factory;

import ru.garvefen.mobilebank.android.modulity.facilities.tabbar.RatesTabBarFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.tabbar.TabBarFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.tabbar.TabBarHandler;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;

public class TabBarFacilityFactory {

    /**
     * Reads the tab menu type, not the main menu type.
     */
    public static TabBarHandler create() {
        String tabMenuType = ModuleSettings.getTabMenuType();
        // A null type becomes "" because a String switch on null throws, so it reaches the default
        // branch.
        switch ((tabMenuType != null) ? tabMenuType : "") {
            case "SevGas":
                return new RatesTabBarFacility();
            default:
                return new TabBarFacility();
        }
    }
}
