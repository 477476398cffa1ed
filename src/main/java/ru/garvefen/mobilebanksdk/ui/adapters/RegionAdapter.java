/*
 * Lists regions with a switch each and keeps a set of selected region rids in step with the
 * switches. The set passed in is stored and changed directly, and getSelectedRegions returns that
 * same set.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.Region;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;

public class RegionAdapter extends ArrayAdapter<Region> {

    private final Set<String> selectedRegions;

    public RegionAdapter(Context context, int resource, List<Region> objects, Set<String> selectedRegions) {
        super(context, resource, objects);
        this.selectedRegions = selectedRegions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so listeners from earlier rows never carry over.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.region_select_item, null);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        CustomSwitch switcher = (CustomSwitch) view.findViewById(R.id.item_switch);
        ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);

        final Region region = getItem(position);
        title.setText(region.getName());
        iconView.setVisibility(View.GONE);

        // The check state is set before the listener is attached, so restoring it does not change
        // the set.
        switcher.setCheckedProgrammatically(selectedRegions.contains(region.getRid()));
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling adds or removes the region's rid; a set ignores repeated adds.
                if (isChecked) {
                    selectedRegions.add(region.getRid());
                } else {
                    selectedRegions.remove(region.getRid());
                }
            }
        });

        return view;
    }

    public Set<String> getSelectedRegions() {
        return selectedRegions;
    }
}
