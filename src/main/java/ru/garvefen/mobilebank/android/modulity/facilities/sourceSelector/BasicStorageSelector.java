/*
 * Exposes the storage selector as a module: launch and createIntent forward to
 * StorageSelectorActivity, while buildEntries asks each FragmentModule from the registry for a
 * data source for the given menu item and combines their results into one stream. The activity,
 * not this class, decides which modules become pages.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.ActionLauncher;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("storageSelector")
public class BasicStorageSelector implements ActionLauncher, MenuFactory {

    @Override
    public void launch(Context source, ItemFilter filter, int desc) {
        // Opens the selector in history mode, where pages come from screen modules and desc is a
        // string resource resolved into the screen title.
        StorageSelectorActivity.openHistory(source, filter, desc);
    }

    @Override
    public Intent createIntent(Context source, ItemFilter filter, String title, boolean allowAll, MenuFactory.LayoutMode style) {
        return StorageSelectorActivity.createIntent(source, filter, title, allowAll, style);
    }

    @NonNull
    @Override
    public Observable<MenuEntry> buildEntries(MenuItem2 entry) {
        List<FragmentModule> list = ModuleRegistry.getModules(FragmentModule.class);
        List<Observable<MenuEntry>> streams = new ArrayList<>(list.size());
        for (FragmentModule module : list) {
            // A module returns null when it has no source for this item; such modules are skipped
            // rather than merged.
            Observable<MenuEntry> stream = module.createDataSource(entry);
            if (stream != null) {
                streams.add(stream);
            }
        }
        // First non-null entry produced by any module, or null when none does
        return Observable.merge(streams).filter(found -> found != null).take(1).defaultIfEmpty(null);
    }
}
