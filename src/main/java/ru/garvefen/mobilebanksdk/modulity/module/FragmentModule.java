/*
 * Contract for a module that shows its content as a Fragment, built from an item filter and a
 * layout mode, with an account type and a title.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import rx.Observable;

public interface FragmentModule {

	/**
	 * May return null, as the annotation marks, so callers must handle a module with no data
	 * source.
	 */
	@Nullable
	Observable<MenuEntry> createDataSource(MenuItem2 operationItem);
	Fragment createFragment(ItemFilter itemFilter, boolean itemLauncherDefined, MenuFactory.LayoutMode layoutMode);
	AccountType getAccountType();
	int getTitleRes();
}
