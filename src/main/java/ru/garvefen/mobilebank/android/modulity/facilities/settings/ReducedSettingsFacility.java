/*
 * Supplies a shorter fixed settings list to SettingsFacility. The buildItems override returns four
 * entries (password, security, menu and devices) and leaves out the payments entry. The inherited
 * createAdapter still merges these with registry modules, sorts them and builds the adapter.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.settings;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.fragment.PasswordSettingFragment;
import ru.garvefen.mobilebank.android.fragment.MenuSettingsFragment;
import ru.garvefen.mobilebank.android.fragment.settings.DeviceListFragment;
import ru.garvefen.mobilebank.android.fragment.settings.SecurityFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.FragmentSpan;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleInfo;

public class ReducedSettingsFacility extends SettingsFacility {

	@Override
	protected List<ModuleInfo> buildItems() {
		List<ModuleInfo> items = new LinkedList<ModuleInfo>();
		items.add(new SettingsItem(1, new FragmentSpan<>(R.string.password, R.drawable.wc_password, PasswordSettingFragment.class)));
		items.add(new SettingsItem(2, new FragmentSpan<>(R.string.settings_security, R.drawable.settings_security_shield, SecurityFragment.class)));
		items.add(new SettingsItem(3, new FragmentSpan<>(R.string.menu, R.drawable.wc_menu, MenuSettingsFragment.class)));
		// Devices takes order 4 here instead of 6, so it directly follows menu in the sorted list.
		items.add(new SettingsItem(4, new FragmentSpan<>(R.string.menu_devices, R.drawable.wc_devices, DeviceListFragment.class)));
		return items;
	}
}
