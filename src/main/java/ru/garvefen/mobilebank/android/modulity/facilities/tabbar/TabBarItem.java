/*
 * Fixed ModuleSettings tab whose getTitleRes returns the constructor's position rather than a
 * string resource. The tab bar comparator therefore sorts these tabs by position. getSettings
 * returns the span unchanged.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.tabbar;

import ru.garvefen.mobilebanksdk.modulity.menu.FragmentOrderedSpan;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleSettings;

public class TabBarItem implements ModuleSettings {

	private int position;
	private FragmentOrderedSpan tab;

	public TabBarItem(int position, FragmentOrderedSpan tab) {
		this.tab = tab;
		this.position = position;
	}

	@Override
	public FragmentOrderedSpan getSettings() {
		return tab;
	}

	@Override
	public int getTitleRes() {
		return position;
	}
}
