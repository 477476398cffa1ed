/*
 * Shows a tabbed picker of money sources. createIntent packs the filter, title, inactive flag and
 * layout mode into extras; onCreate reads them back, and setupPager turns the filter's flags into
 * a list of account types, keeps only registered modules of those types and feeds them to a
 * SourcePagerAdapter. History mode, set by openHistory, pages screen modules instead of fragment
 * modules.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;

public class StorageSelectorActivity extends NavigationDrawerActivity {

	@BindView(R.id.pager)
	ViewPager pager;
	@BindView(R.id.sliding_tabs)
	TabLayout slidingTabLayout;

	private ProgressDialog progressDialog;

	/**
	 * Both flags default to false and keep that value when the intent lacks the extra.
	 */
	private boolean showHistory = false, allowInactive = false;

	static void openHistory(Context source, ItemFilter filter, @StringRes int desc) {
		// History launches never allow inactive sources and pass no layout mode.
		Intent intent = createIntent(source, filter, source.getString(desc), false, null);
		// The key must match the one read in onCreate exactly, including its trailing space.
		intent.putExtra("SHOW_HISTORY ", true);
		source.startActivity(intent);
	}

	public static Intent createIntent(Context source, ItemFilter filter, String title, boolean allowAll, MenuFactory.LayoutMode style) {
		final Intent intent = new Intent(source, StorageSelectorActivity.class);
		intent.putExtra("money_storage_entry", filter);
		intent.putExtra("title", title);
		intent.putExtra("is_not_active_allowed", allowAll);
		intent.putExtra("style", style);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_resource_layout);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		showHistory = getIntent().getBooleanExtra("SHOW_HISTORY ", showHistory);
		allowInactive = getIntent().getBooleanExtra("is_not_active_allowed", allowInactive);
		setupPager((MenuFactory.LayoutMode) getIntent().getSerializableExtra("style"));
	}

	private void setupPager(MenuFactory.LayoutMode style) {
		ItemFilter filter = (ItemFilter) getIntent().getSerializableExtra("money_storage_entry");
		// Without a filter no adapter is set, so the pager stays empty and the tab strip stays
		// visible.
		if (filter == null) {
			return;
		}
		List<AccountType> accountTypes = new LinkedList<AccountType>();
		// Flags map to types: finance or loyalty adds ACCOUNT, accounts adds CARD, allow-all adds
		// LINKED_ACCOUNT; e.g. finance plus allow-all gives [ACCOUNT, LINKED_ACCOUNT], so only
		// modules of those two types become pages.
		if (filter.isFinanceAllowed() || filter.isLoyaltyAllowed()) {
			accountTypes.add(AccountType.ACCOUNT);
		}
		if (filter.isAccountsAllowed()) {
			accountTypes.add(AccountType.CARD);
		}
		if (filter.isAllowAll()) {
			accountTypes.add(AccountType.LINKED_ACCOUNT);
		}
		// History mode pages screen modules; otherwise fragment modules for the allowed source types
		SourcePagerAdapter adapter;
		if (showHistory) {
			adapter = new SourcePagerAdapter(getSupportFragmentManager(), selectHistoryModules(accountTypes));
		} else {
			adapter = new SourcePagerAdapter(getSupportFragmentManager(), selectModules(accountTypes), filter, allowInactive, style);
		}
		pager.setAdapter(adapter);
		// With zero or one page the tab strip is hidden, since there is nothing to switch between.
		if (adapter.getCount() > 1) {
			slidingTabLayout.setupWithViewPager(pager);
		} else {
			slidingTabLayout.setVisibility(View.GONE);
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@NonNull
	private List<FragmentModule> selectModules(List<AccountType> accountTypes) {
		List<FragmentModule> result = new ArrayList<FragmentModule>();
		// Pages keep the registry's order; a module whose type is absent from accountTypes is left
		// out, so an empty type list yields an adapter with no pages.
		for (FragmentModule module : ModuleRegistry.getModules(FragmentModule.class)) {
			if (accountTypes.contains(module.getAccountType())) {
				result.add(module);
			}
		}
		return result;
	}

	@NonNull
	private List<ScreenModule> selectHistoryModules(List<AccountType> accountTypes) {
		List<ScreenModule> result = new ArrayList<ScreenModule>();
		for (ScreenModule module : ModuleRegistry.getModules(ScreenModule.class)) {
			if (accountTypes.contains(module.getAccountType())) {
				result.add(module);
			}
		}
		return result;
	}
}
