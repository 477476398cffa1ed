/*
 * Adds mini statement, rates and info entries to the base menu. Their order values place each of
 * them inside an existing section rather than starting a new one.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.menu;

import java.util.List;

import ru.garvefen.mobilebank.android.activity.StatementActivity;
import ru.garvefen.mobilebank.android.activity.info.InfoActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class MiniStatementMenu extends BaseMenu
{
	@Override
	public List<ModuleDescriptor> getMenuItems()
	{
		List<ModuleDescriptor> menuItems = super.getMenuItems();

		// Order 400 puts the mini statement after the banking header at 10 and before information
		// at 1000. Rates at 1400 and info at 1600 fall among offers (1300), call us (1500) and
		// tools (2000).
		menuItems.add(new MenuItem2(400, new ActivityEntry<>(R.string.mini_statement, R.drawable.ic_sidebar_mini_statements, StatementActivity.class), "mini_statement_menu"));
		menuItems.add(new MenuItem2(1400, new ActivityEntry<>(R.string.rates, R.drawable.ic_sidebar_rates, RatesActivity.class), "rates_menu"));
		menuItems.add(new MenuItem2(1600, new ActivityEntry<>(R.string.info, R.drawable.ic_sidebar_about, InfoActivity.class), "bank_info_menu"));
		menuItems.add(new MenuItem2(Integer.MAX_VALUE, new ActivityEntry<>(R.string.my_banking, -1, null), null));

		return menuItems;
	}
}
