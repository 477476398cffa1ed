/*
 * Builds the side-menu list from registered modules in ModuleRegistry plus a fixed set of items
 * and section headers. getMenuItems supplies the raw list and is the hook that subclasses override
 * to add items. getModules sorts that list by order value, getVisibleItems filters it by
 * capability and trims empty headers, and createAdapter wraps the result in a MenuAdapter. Each
 * call to createAdapter rebuilds the list from scratch.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.menu;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.SettingsActivity;
import ru.garvefen.mobilebank.android.activity.info.CallUsActivity;
import ru.garvefen.mobilebank.android.activity.info.NewsActivity;
import ru.garvefen.mobilebank.android.activity.info.OffersActivity;
import ru.garvefen.mobilebank.android.activity.info.PointsActivity;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.android.adapter.MenuAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.ModuleListProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class BaseMenu implements ModuleListProvider
{
	@Override
	public ListAdapter createAdapter(Context context)
	{
		return new MenuAdapter(context, getVisibleItems());
	}

	// Skips disabled items and drops headers that are directly followed by another header or end the list
	protected List<ActivityEntry> getVisibleItems() {
		List<ModuleDescriptor> modules = getModules();
		List<ActivityEntry> entries = new ArrayList<>();
		boolean headerDuplicate = false;

		for (ModuleDescriptor descriptor : modules)
		{
			// Items with a null name are always shown. Named items appear only when
			// CapabilitiesCache.isEnabled returns true for the name, so a hidden item never
			// separates two headers.
			if ((descriptor.getName() == null || CapabilitiesCache.isEnabled(descriptor.getName())))
			{
				ActivityEntry group = descriptor.getGroup();
				// An entry counts as a header when getIconRes on its group is zero or less; the
				// headers built in getMenuItems pass -1 and a null activity.
				boolean isHeader = group.getIconRes() <= 0;

				if (isHeader && headerDuplicate) {
					// headerDuplicate is true only right after a header was added, so the list is
					// never empty here and the earlier header is replaced. For example, if no
					// enabled item sorts between order 10 (my_banking) and order 1000
					// (information), the my_banking header is dropped.
					entries.remove(entries.size() - 1);
				}

				entries.add(group);
				headerDuplicate = isHeader;
			}
		}

		// A header left as the last entry has no items under it, so it is removed as well.
		if (headerDuplicate) {
			entries.remove(entries.size() - 1);
		}

		return entries;
	}

	@Override
	public List<ModuleDescriptor> getModules()
	{
		List<ModuleDescriptor> menuItems = getMenuItems();
		// Collections.sort is stable, so items with equal order keep their insertion order:
		// registry modules first, then the fixed items, then subclass additions.
		Collections.sort(menuItems, new PositionComparator());
		return menuItems;
	}

	public List<ModuleDescriptor> getMenuItems() {
		List<ModuleDescriptor> menuItems = new LinkedList<>();
		List<ModuleDescriptor> allModules = ModuleRegistry.getAll(ModuleDescriptor.class);
		menuItems.addAll(allModules);
		menuItems.add(new MenuItem2(1, new ActivityEntry<>(R.string.home, R.drawable.ic_sidebar_main, MainActivity.class), "home_menu"));
		// The headers at orders 10, 1000 and 2000 mark out the sections, and subclasses place
		// items in a section by picking an order inside its range.
		menuItems.add(new MenuItem2(10, new ActivityEntry<>(R.string.my_banking, -1, null), null));
		menuItems.add(new MenuItem2(1000, new ActivityEntry<>(R.string.information, -1, null), null));
		menuItems.add(new MenuItem2(1100, new ActivityEntry<>(R.string.atm_map, R.drawable.ic_sidebar_places, PointsActivity.class), "atm_map_menu"));
		menuItems.add(new MenuItem2(1200, new ActivityEntry<>(R.string.news, R.drawable.ic_sidebar_news, NewsActivity.class), "news_menu"));
		menuItems.add(new MenuItem2(1300, new ActivityEntry<>(R.string.offers, R.drawable.ic_sidebar_offers, OffersActivity.class), "offers_menu"));
		menuItems.add(new MenuItem2(1500, new ActivityEntry<>(R.string.call_us, R.drawable.ic_sidebar_contacts, CallUsActivity.class), "call_us_menu"));
		menuItems.add(new MenuItem2(2000, new ActivityEntry<>(R.string.tools, -1, null), null));
		menuItems.add(new MenuItem2(2100, new ActivityEntry<>(R.string.Messages, R.drawable.ic_sidebar_message, MessagesActivity.class), "messages_menu"));
		menuItems.add(new MenuItem2(2200, new ActivityEntry<>(R.string.settings, R.drawable.ic_sidebar_settings, SettingsActivity.class), null));
		// Logout has a null name, so it is always shown. Its order of Integer.MAX_VALUE - 1 sorts
		// it after every item except one placed at Integer.MAX_VALUE.
		menuItems.add(new MenuItem2(2147483646, new ActivityEntry<>(R.string.logout, R.drawable.ic_sidebar_exit, null), null));

		return menuItems;
	}

	public class PositionComparator implements Comparator<ModuleDescriptor> {

		@Override
		public int compare(ModuleDescriptor lhs, ModuleDescriptor rhs)
		{
			return compareOrder(lhs, rhs);
		}

		public int compareOrder(ModuleDescriptor lhs, ModuleDescriptor rhs) {
			// Sorts in ascending order of getIconRes, which for MenuItem2 is the order value;
			// comparing 400 with 1000 gives a negative result, so 400 comes first.
			return lhs.getIconRes() - rhs.getIconRes();
		}
	}
}
