/*
 * Uses BaseMenu's item list unchanged; the override only returns the superclass list.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.menu;

import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class DefaultMenu extends BaseMenu
{
	@Override
	public List<ModuleDescriptor> getMenuItems()
	{
		return super.getMenuItems();
	}
}
