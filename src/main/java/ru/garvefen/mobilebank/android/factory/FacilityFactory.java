/*
 * Picks the main menu provider from the configured main menu type string. A null or unrecognized
 * type falls back to BaseMenu.
 */
package ru.garvefen.mobilebank.android.factory;

import ru.garvefen.mobilebank.android.modulity.facilities.menu.BaseMenu;
import ru.garvefen.mobilebank.android.modulity.facilities.menu.DefaultMenu;
import ru.garvefen.mobilebank.android.modulity.facilities.menu.MiniStatementMenu;
import ru.garvefen.mobilebank.android.modulity.facilities.menu.RatesInfoMenu;
import ru.garvefen.mobilebank.android.modulity.facilities.menu.StatementMenu;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.modulity.menu.ModuleListProvider;

public class FacilityFactory {

    public static ModuleListProvider create() {
        String mainMenuType = ModuleSettings.getMainMenuType();

        // A switch on a null String would throw, so the value is checked first.
        if (mainMenuType != null) {

            // Matching is exact and case-sensitive: "Kassa" gives MiniStatementMenu, while "kassa"
            // falls through to BaseMenu.
            switch (mainMenuType) {
                case "BoA":
                    return new DefaultMenu();

                case "Avers":
                    return new RatesInfoMenu();

                case "Kassa":
                    return new MiniStatementMenu();

                case "SevGas":
                    return new StatementMenu();
            }
        }

        return new BaseMenu();
    }
}
