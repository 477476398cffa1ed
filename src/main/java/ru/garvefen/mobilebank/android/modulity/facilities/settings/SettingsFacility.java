/*
 * Builds the settings screen list. createAdapter gathers ModuleInfo entries from ModuleRegistry
 * and the built-in entries from buildItems, sorts them by getOrder and drops those without a
 * descriptor. It then hands the remaining descriptors to a RecyclerView adapter, which inflates
 * one row per descriptor with an icon and a title. Tapping a row instantiates the descriptor's
 * fragment class and passes it, with the title, to the FragmentNavigator. Subclasses change the
 * list only by overriding buildItems.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.settings;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.fragment.PasswordSettingFragment;
import ru.garvefen.mobilebank.android.fragment.MenuSettingsFragment;
import ru.garvefen.mobilebank.android.fragment.settings.DeviceListFragment;
import ru.garvefen.mobilebank.android.fragment.settings.SecurityFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.FragmentSpan;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleInfo;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.utils.listeners.FragmentNavigator;
import ru.garvefen.module.components.payment.fragments.CategoriesSettingsFragment;

public class SettingsFacility implements SettingsProvider {

	@Override
	public RecyclerView.Adapter createAdapter(FragmentNavigator callback) {
		List<ModuleInfo> items = new LinkedList<ModuleInfo>();
		// Registry modules go in before built-ins, and Collections.sort is stable. So on equal
		// orders a module with order 3 ends up before the built-in menu entry with order 3.
		items.addAll(ModuleRegistry.getModules(ModuleInfo.class));
		items.addAll(buildItems());
		// Ascending by getOrder: with built-ins 1, 2, 3, 4 and 6, a module with order 5 lands
		// between payments and devices.
		Collections.sort(items, new SettingsItemComparator());

		List<FragmentSpan> entries = new ArrayList<FragmentSpan>();
		for (ModuleInfo configuration : items) {
			FragmentSpan descriptor = configuration.getDescriptor();
			// Entries whose descriptor is null are skipped, so they produce no row.
			if (descriptor != null)
				entries.add(configuration.getDescriptor());
		}

		return new SettingsAdapter(entries.toArray(new FragmentSpan[entries.size()]), callback);
	}
	
	@SuppressWarnings("rawtypes")
	public class SettingsItemComparator implements Comparator {
		
		@Override 	 
		public int compare(Object obj1, Object obj2) {
			return (compareItems((ModuleInfo)obj1, (ModuleInfo)obj2));
		}

		public int compareItems(ModuleInfo i1, ModuleInfo i2) {
			// The difference sets the order, e.g. 2 - 6 = -4 places the order-2 entry before the
			// order-6 one; equal orders give 0 and keep their insertion order.
			return i1.getOrder() - i2.getOrder();
		}
	}

    /**
     * Default entries use orders 1, 2, 3, 4 and 6, leaving 5 free between payments and devices.
     */
    protected List<ModuleInfo> buildItems() {
		List<ModuleInfo> items = new LinkedList<ModuleInfo>();
		items.add(new SettingsItem(1, new FragmentSpan<>(R.string.password, R.drawable.wc_password, PasswordSettingFragment.class)));
		items.add(new SettingsItem(2, new FragmentSpan<>(R.string.settings_security, R.drawable.settings_security_shield, SecurityFragment.class)));
		items.add(new SettingsItem(3, new FragmentSpan<>(R.string.menu, R.drawable.wc_menu, MenuSettingsFragment.class)));
		items.add(new SettingsItem(4, new FragmentSpan<>(R.string.payments, R.drawable.ic_payments, CategoriesSettingsFragment.class)));
		items.add(new SettingsItem(6, new FragmentSpan<>(R.string.menu_devices, R.drawable.wc_devices, DeviceListFragment.class)));
		return items;
	}

	private class SettingsAdapter extends RecyclerView.Adapter {

		/**
		 * Every row uses this one layout, so viewType is ignored in onCreateViewHolder.
		 */
		private final int itemLayout = R.layout.list_item_settings;
		private FragmentSpan[] items;
		private FragmentNavigator callback;

		public SettingsAdapter(FragmentSpan[] items, FragmentNavigator callback) {
			this.items = items;
			this.callback = callback;
		}

		public class SettingsViewHolder extends RecyclerView.ViewHolder {

			public View itemView;
			public ImageView icon;
			public CustomTextView title;

			public SettingsViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				icon = (ImageView) itemView.findViewById(R.id.image);
				title = (CustomTextView) itemView.findViewById(R.id.text);
			}
		}

		@Override
		public SettingsViewHolder onCreateViewHolder(ViewGroup parent,
													 int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					itemLayout, parent, false);
			return new SettingsViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
			// The position indexes the array directly; entry is final so the click listener
			// captures this row's descriptor, and rebinding a recycled holder replaces the
			// listener.
			final FragmentSpan entry = items[position];
			SettingsViewHolder settingsHolder = (SettingsViewHolder) holder;
			settingsHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no navigator a tap does nothing.
					if (callback != null) {
						// Each tap builds a new fragment from the class name through
						// Fragment.instantiate, which needs a public no-argument constructor on
						// that class.
						callback.showFragmentWithTitle(Fragment.instantiate(v.getContext(), entry.getFragmentClass().getName()), entry.getTitleRes());
					}
				}
			});
			settingsHolder.icon.setImageResource(entry.getIconRes());
			settingsHolder.title.setText(entry.getTitleRes());
		}

		@Override
		public int getItemCount() {
			// The count is fixed when the adapter is built, since the array is never changed
			// afterwards.
			return items.length;

		}
	}
}
