/*
 * Builds the same filtered, sorted list as BaseMenu from a larger item set, which includes an
 * extra banking header at order 0 ahead of home.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.menu;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.List;

import ru.garvefen.mobilebank.android.activity.StatementActivity;
import ru.garvefen.mobilebank.android.activity.info.InfoActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.android.adapter.MainMenuAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

/**
 * Base menu plus statement entries, shown through MainMenuAdapter.
 */
public class StatementMenu extends BaseMenu
{
	@Override
	public ListAdapter createAdapter(Context context)
	{
		// super.getVisibleItems still calls this class's getMenuItems through getModules, so the
		// extra items below are included.
		return new MainMenuAdapter(context, super.getVisibleItems());
	}

	@Override
	public List<ModuleDescriptor> getMenuItems()
	{
		List<ModuleDescriptor> menuItems = super.getMenuItems();

		// Order 0 puts this header before home at 1. If home_menu is disabled, this header is
		// followed directly by the header at 10, so getVisibleItems drops it.
		menuItems.add(new MenuItem2(0, new ActivityEntry<>(R.string.my_banking, -1, null), null));
		menuItems.add(new MenuItem2(400, new ActivityEntry<>(R.string.mini_statement, R.drawable.ic_sidebar_mini_statements, StatementActivity.class), "mini_statement_menu"));
		menuItems.add(new MenuItem2(1400, new ActivityEntry<>(R.string.rates, R.drawable.ic_sidebar_rates, RatesActivity.class), "rates_menu"));
		menuItems.add(new MenuItem2(1600, new ActivityEntry<>(R.string.info, R.drawable.ic_sidebar_about, InfoActivity.class), "bank_info_menu"));
		menuItems.add(new MenuItem2(Integer.MAX_VALUE, new ActivityEntry<>(R.string.my_banking, -1, null), null));
		return menuItems;
	}
}
