/*
 * Builds and drives a tab bar inside a container view. setup collects tabs from ModuleRegistry and
 * createTabs and sorts them by getTitleRes, which TabBarItem returns as its position. It inflates
 * one view per tab with weighted spacers between them, then selects the first tab. Tapping a tab
 * hides the soft keyboard and shows a new instance of that tab's fragment through the
 * FragmentNavigator. It also swaps icon and text colour between the old and the new active tab.
 * container, callback and tabs are set only by setup, so selectDefaultTab depends on setup having
 * run.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.tabbar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.fragment.NewsListFragment;
import ru.garvefen.mobilebank.android.fragment.StartFragment;
import ru.garvefen.mobilebank.android.fragment.PointsFragment;
import ru.garvefen.mobilebank.android.fragment.CallUsFragment;
import ru.garvefen.mobilebank.android.fragment.AboutFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.FragmentOrderedSpan;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleSettings;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.utils.listeners.FragmentNavigator;

public class TabBarFacility implements TabBarHandler {

	private FragmentNavigator callback;
	/**
	 * View currently shown as selected; null until the first selection, and compared by identity
	 * so tapping the active tab opens no new fragment.
	 */
	private View activeTab;
	private ViewGroup container;
	private List<ModuleSettings> tabs;

	@Override
	public void setup(ViewGroup container, FragmentNavigator callback) {
		this.callback = callback;
		this.container = container;
		tabs = createTabs();
		// Built-in tabs sort as 1, 2, 3, 5 and 6; registry modules are placed by their own
		// getTitleRes value.
		Collections.sort(tabs, new TabItemComparator());
		// Children then alternate spacer and tab, e.g. with five tabs there are 11 children,
		// spacers at even indexes and tab k at index 2k + 1.
		container.addView(createSpacer(container.getContext()));
		for (ModuleSettings tab : tabs)
			addTab(container, tab.getSettings());
		selectDefaultTab();
	}

	@SuppressWarnings("rawtypes")
	public class TabItemComparator implements Comparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			return (compareTabs((ModuleSettings)obj1, (ModuleSettings)obj2));
		}

		public int compareTabs(ModuleSettings i1, ModuleSettings i2) {
			// Difference of getTitleRes values, e.g. 1 - 5 = -4 puts the login tab before call-us.
			return i1.getTitleRes() - i2.getTitleRes();
		}
	}

	@Override
	public void selectDefaultTab() {
		// child 0 is the leading spacer, so the first tab is at index 1
		View tabView = container.getChildAt(1);
		// tabs.get(0) is the lowest-sorted tab, which matches child 1 because tabs were added in
		// sorted order; with no tabs this get throws IndexOutOfBoundsException.
		selectTab(tabView, tabs.get(0).getSettings().getFragmentClass());
	}
	
	public List<ModuleSettings> createTabs() {
		List<ModuleSettings> tabs = new LinkedList<ModuleSettings>();
		// Registry modules are added first, so on equal sort values the stable sort keeps them
		// ahead of built-ins.
		tabs.addAll(ModuleRegistry.getModules(ModuleSettings.class));
		tabs.add(new TabBarItem(1, new FragmentOrderedSpan<>(R.string.tabbar_login, R.drawable.icon_tabbar_login,
                R.drawable.icon_tabbar_login_active, StartFragment.class)));
		tabs.add(new TabBarItem(2, new FragmentOrderedSpan<>(R.string.tabbar_atm_map, R.drawable.icon_tabbar_atmmap,
                R.drawable.icon_tabbar_atmmap_active, PointsFragment.class)));
		tabs.add(new TabBarItem(3, new FragmentOrderedSpan<>(R.string.tabbar_news, R.drawable.icon_tabbar_news,
                R.drawable.icon_tabbar_news_active, NewsListFragment.class)));
		tabs.add(new TabBarItem(5, new FragmentOrderedSpan<>(R.string.tabbar_call_us, R.drawable.icon_tabbar_callus,
                R.drawable.icon_tabbar_callus_active, CallUsFragment.class)));
		tabs.add(new TabBarItem(6, new FragmentOrderedSpan<>(R.string.tabbar_info, R.drawable.icon_tabbar_about,
                R.drawable.icon_tabbar_about_active, AboutFragment.class)));
		return tabs;
	}

	private void addTab(ViewGroup container, FragmentOrderedSpan tab) {
		TabViewHolder tabView = new TabViewHolder(container.getContext(), tab);
		tabView.icon.setImageResource(tab.getIconRes());
		tabView.title.setText(tab.getTitleRes());
		// The tag holds the holder so selectTab can recover the icon, title and span from the
		// clicked view.
		tabView.view.setTag(tabView);
		tabView.view.setOnClickListener(new TabClickListener(tab.getFragmentClass()));
		container.addView(tabView.view);
		// A spacer after every tab plus the leading one gives equal gaps at both ends and between
		// tabs.
		container.addView(createSpacer(container.getContext()));
	}

	private Space createSpacer(Context context) {
		Space space = new Space(context);
		// Weight 1f on each spacer makes them share leftover width equally in a LinearLayout
		// container.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1f);
		space.setLayoutParams(params);
		return space;
	}
	
	private void selectTab(View tabView, Class<? extends Fragment> fragmentClass) {
		// Without a navigator nothing happens: the keyboard stays up and activeTab is not changed.
		if (callback == null)
			return;
        // The keyboard is hidden on every tap, including a tap on the already active tab.
        InputMethodManager imm = (InputMethodManager) tabView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tabView.getWindowToken(), 0);

		if (activeTab != tabView) {
			callback.showFragment(Fragment.instantiate(tabView.getContext(), fragmentClass.getName()));
			// On the first selection there is no previous tab to reset.
			if (activeTab != null) {
				TabViewHolder activeHolder = (TabViewHolder) activeTab
						.getTag();
				activeHolder.icon.setImageResource(activeHolder.tab.getIconRes());
				activeHolder.title.setTextColor(ContextCompat.getColor(tabView.getContext(), R.color.tab_bar_text));
			}

			TabViewHolder holder = (TabViewHolder) tabView.getTag();
			holder.icon.setImageResource(holder.tab.getActiveIconRes());
			holder.title.setTextColor(ContextCompat.getColor(tabView.getContext(), R.color.tab_bar_text_active));
			// Recorded only after the new tab is styled, so the next call resets this tab.
			activeTab = tabView;
		}
	}

	private class TabClickListener implements View.OnClickListener {

		/**
		 * Captured per tab so each listener opens its own fragment class.
		 */
		private Class<? extends Fragment> fragmentClass;

		private TabClickListener(Class<? extends Fragment> fragment) {
			this.fragmentClass = fragment;
		}

		@Override
		public void onClick(View v) {
			selectTab(v, fragmentClass);
		}

	}

	private class TabViewHolder {

		public View view;
		public ImageView icon;
		public CustomTextView title;
		public FragmentOrderedSpan tab;

		public TabViewHolder(Context context, FragmentOrderedSpan tab) {
			this.view = LayoutInflater.from(context).inflate(
					R.layout.view_tab_item, null);
			this.icon = (ImageView) view.findViewById(R.id.image);
			this.title = (CustomTextView) view.findViewById(R.id.text);
			this.tab = tab;
		}

	}
}
