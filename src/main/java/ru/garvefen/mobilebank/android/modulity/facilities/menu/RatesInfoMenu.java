/*
 * Adds rates and info entries to the information section of the base menu.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.menu;

import java.util.List;

import ru.garvefen.mobilebank.android.activity.info.InfoActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class RatesInfoMenu extends BaseMenu
{
	@Override
	public List<ModuleDescriptor> getMenuItems()
	{
		List<ModuleDescriptor> menuItems = super.getMenuItems();

		// Order 1250 places rates between news (1200) and offers (1300), and 1600 places info
		// after call us (1500) and before tools (2000).
		menuItems.add(new MenuItem2(1250, new ActivityEntry<>(R.string.rates, R.drawable.ic_sidebar_rates, RatesActivity.class), "rates_menu"));
		menuItems.add(new MenuItem2(1600, new ActivityEntry<>(R.string.info, R.drawable.ic_sidebar_about, InfoActivity.class), "bank_info_menu"));
		return menuItems;
	}
}
