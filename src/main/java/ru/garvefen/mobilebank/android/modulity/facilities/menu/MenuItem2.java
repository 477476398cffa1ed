/*
 * Adapts a fixed menu entry to ModuleDescriptor so it can be sorted and filtered together with the
 * registry modules.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.menu;

import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class MenuItem2 implements ModuleDescriptor
{
	private ActivityEntry content;
	private int order;
	private String menuTag;

	public MenuItem2(int order, ActivityEntry content, String menuTag) {
		this.content = content;
		this.order = order;
		this.menuTag = menuTag;
	}

	@Override
	public ActivityEntry getGroup()
	{
		return content;
	}

	/**
	 * Returns the sort order rather than an icon, and PositionComparator sorts on this value.
	 */
	@Override
	public int getIconRes()
	{
		return order;
	}

	@Override
	public String getName()
	{
		return menuTag;
	}
}
