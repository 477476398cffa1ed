/*
 * Extends the default tab bar with a rates tab. createTabs appends it to the base list with
 * position 4, so the sort in setup places it between news (3) and call-us (5).
 */
package ru.garvefen.mobilebank.android.modulity.facilities.tabbar;

import java.util.List;

import ru.garvefen.mobilebank.android.fragment.RatesFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.FragmentOrderedSpan;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleSettings;

public class RatesTabBarFacility extends TabBarFacility {

	@Override
	public List<ModuleSettings> createTabs() {
		List<ModuleSettings> tabs = super.createTabs();
		tabs.add(new TabBarItem(4, new FragmentOrderedSpan<>(R.string.tabbar_rates, R.drawable.icon_tabbar_rates,
                R.drawable.icon_tabbar_rates_active, RatesFragment.class)));
		return tabs;
	}
}
