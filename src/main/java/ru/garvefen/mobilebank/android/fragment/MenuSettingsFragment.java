/*
 * Lets the user switch menu modules on and off. On every resume it takes the module list from
 * FacilityFactory, filters it, and gives the result to an adapter. The adapter shows header
 * entries as plain titles and the other entries as switches. Switch states are read from
 * CapabilitiesCache by item name and written back to it. Every change also asks a
 * NavigationDrawerActivity host to reload its menu items.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.factory.FacilityFactory;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class MenuSettingsFragment extends BaseFragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is rebuilt on each resume, so it rereads CapabilitiesCache and rows show the
        // current cached states when the user comes back.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        List<ModuleDescriptor> moduleDescriptors = FacilityFactory.create().getModules();
        List<ModuleDescriptor> filtered = new LinkedList<>();
        boolean wasHeader = false;

        // Skip unnamed items and drop a header that is directly followed by another header
        for (ModuleDescriptor md : moduleDescriptors) {
            ActivityEntry ae = md.getGroup();
            // An entry is a header when its group's icon resource is zero or below. Only
            // non-headers without a name are skipped, so a header is kept even when unnamed.
            if (ae.getIconRes() > 0 && md.getName() == null) {
                continue;
            }

            boolean header = ae.getIconRes() <= 0;
            if (header && wasHeader) {
                // Example: header A, header B, item C gives [A], then A is replaced by [B], then
                // [B, C]. A header at the very end is kept, since no later header removes it.
                filtered.remove(filtered.size() - 1);
            }
            filtered.add(md);
            wasHeader = header;
        }

        // An array lets the adapter and the listener index items directly by adapter position.
        ModuleDescriptor[] menuItems = filtered.toArray(new ModuleDescriptor[filtered.size()]);
        MenuAdapter adapter = new MenuAdapter(menuItems);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Only a NavigationDrawerActivity host is asked to reload its menu; any other activity is left
     * as it is.
     */
    private void refreshNavigationDrawer() {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) activity).loadMenuItems();
        }
    }

    /**
     * Holds the filtered items and a parallel checkedStates array, both indexed by adapter
     * position and fixed in length at construction.
     */
    private class MenuAdapter extends RecyclerView.Adapter {
        private ModuleDescriptor[] items;

        /**
         * Copy of the cached state for each item, kept up to date by CheckChangeListener so that
         * rebinding a recycled row shows the latest toggle without reading the cache again.
         */
        private Boolean[] checkedStates;

        private final int layoutId = R.layout.list_item_menu_settings;

        public MenuAdapter(ModuleDescriptor[] items) {
            this.items = items;
            checkedStates = new Boolean[items.length];

            for (int i = 0; i < items.length; i++) {
                // Headers are looked up as well, with their possibly null name; their value is
                // never shown, because header rows hide the switch.
                checkedStates[i] = CapabilitiesCache.isChecked(items[i].getName());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new MenuItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ActivityEntry ae = items[position].getGroup();
            MenuItemHolder h = (MenuItemHolder) holder;

            // The same row layout serves both kinds: headers show only titleText, other entries
            // show only the container with name and switch.
            if (ae.getIconRes() <= 0) {
                h.container.setVisibility(View.GONE);
                h.titleText.setVisibility(View.VISIBLE);
                h.titleText.setText(ae.getTitleRes());
            } else {
                h.container.setVisibility(View.VISIBLE);
                h.titleText.setVisibility(View.GONE);
                h.nameText.setText(ae.getTitleRes());
                // A fresh listener bound to this position replaces whatever an earlier binding
                // left on a recycled view, so a toggle always writes to the item now shown.
                h.toggle.setOnCheckedChangeListener(new CheckChangeListener(position));
                h.toggle.setCheckedProgrammatically(checkedStates[position]);
            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            private int position;

            private CheckChangeListener(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new value goes to the cache first, then to the local copy, and only then is
                // the drawer reloaded, so the drawer reads the updated cache.
                ModuleDescriptor item = items[position];
                CapabilitiesCache.setChecked(item.getName(), isChecked);

                checkedStates[position] = isChecked;

                refreshNavigationDrawer();
            }
        }

        public class MenuItemHolder extends RecyclerView.ViewHolder {
            public View container;
            public CustomSwitch toggle;
            public CustomTextView nameText;
            public CustomTextView titleText;

            /**
             * Every row looks up all four views; onBindViewHolder decides which of them are
             * visible.
             */
            public MenuItemHolder(View view) {
                super(view);

                container = view.findViewById(R.id.view_menu_item);
                nameText = (CustomTextView) view.findViewById(R.id.text_name);
                toggle = (CustomSwitch) view.findViewById(R.id.switch_item);
                titleText = (CustomTextView) view.findViewById(R.id.text_title);
            }
        }
    }
}
