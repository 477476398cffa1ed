/*
 * Configuration the host app supplies: activity classes for the splash, login, main and start
 * screens, the session timeout, bank flavor, module list, features and fragment host.
 */
package ru.garvefen.mobilebanksdk;

import ru.garvefen.mobilebanksdk.modulity.menu.FragmentHost;
import ru.garvefen.mobilebanksdk.modulity.menu.ModuleListProvider;

public interface AppConfig {

    Class getSplashActivity();

    Class getLoginActivity();

    Class getMainActivity();

    Class getStartActivity();

    long getSessionTimeout();

    BankFlavor getBankFlavor();

    ModuleListProvider getModuleProvider();

    AppFeatures getAppFeatures();

    FragmentHost getFragmentHost();
}
