/*
 * Supplies selector pages to a ViewPager in one of two modes fixed at construction: a list of
 * screen modules whose fragments and titles are used as they are, or a list of fragment modules
 * that build each page from the shared filter, inactive flag and layout mode. Every method picks
 * the mode by checking whether modules is null.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;

public class SourcePagerAdapter extends FragmentStatePagerAdapter {

    private ItemFilter storage;
    private List<ScreenModule> entries = null;
    /**
     * Non-null only in selection mode; its order is the page order.
     */
    private List<FragmentModule> modules = null;
    private MenuFactory.LayoutMode style;
    private boolean allowInactive;

    /**
     * History mode: storage and style stay null and allowInactive false; entries must be non-null,
     * or getCount throws a NullPointerException.
     */
    public SourcePagerAdapter(FragmentManager fm, List<ScreenModule> entries) {
        super(fm);
        this.entries = entries;
    }

    public SourcePagerAdapter(FragmentManager fm, List<FragmentModule> modules, ItemFilter storage, boolean allowInactive,
                              MenuFactory.LayoutMode style) {
        super(fm);
        this.modules = modules;
        this.storage = storage;
        this.allowInactive = allowInactive;
        this.style = style;
    }

    /**
     * A position at or past the list size returns null rather than throwing.
     */
    @Override
    public Fragment getItem(int position) {
        if (modules == null) {
            if (position < entries.size()) {
                return entries.get(position).getFragment();
            }
        } else {
            if (position < modules.size()) {
                return modules.get(position).createFragment(storage, allowInactive, style);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return modules == null ? entries.size() : modules.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (modules == null) {
            if (position < entries.size()) {
                // Titles are string resource ids resolved through the application context, not
                // through the hosting activity.
                return BaseBankApplication.getAppContext().getString(entries.get(position).getTitleRes());
            }
        } else {
            if (position < modules.size()) {
                return BaseBankApplication.getAppContext().getString(modules.get(position).getTitleRes());
            }
        }
        return null;
    }

    // Pages are not restored from saved state
    @Override
    public Parcelable saveState() {
        return null;
    }

}
