/*
 * Lists payment categories with an icon, a name and an on/off switch, and keeps each switch state
 * in a map keyed by category cid. The map is loaded from CapabilitiesCache at construction and
 * updated by a listener whenever a switch changes. It is handed back to the cache only when
 * saveSwitchStates is called.
 */
package ru.garvefen.module.components.payment.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.module.components.R;

public class PaymentSettingsAdapter extends ArrayAdapter<PaymentCategory> {

    private ImageLoader imageLoader = ImageLoaderFactory.create();
    /**
     * It maps cid to switch state, and the constructor replaces it with the map from
     * CapabilitiesCache.
     */
    private Map<String, Boolean> switchStates = new HashMap<>();

    public PaymentSettingsAdapter(Context context, List<PaymentCategory> categories) {
        // No layout resource is passed because getView inflates list_item_payment_settings itself.
        super(context, -1, categories);
        switchStates = CapabilitiesCache.getPaymentSwitchStates();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentCategory item = getItem(position);
        SwitchViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_payment_settings, null);
            holder = new SwitchViewHolder();

            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.switchView = (CustomSwitch) convertView.findViewById(R.id.item_switch);

            convertView.setTag(holder);
        } else {
            holder = (SwitchViewHolder) convertView.getTag();
        }

        String cid = item.getCid();
        // A fresh listener is attached before the state is set. On a recycled view, any change
        // callback then lands under this row's cid, not the previous row's.
        holder.switchView.setOnCheckedChangeListener(new SwitchCheckedListener(cid));
        // Categories without a stored state are enabled by default
        holder.switchView.setCheckedProgrammatically(switchStates.containsKey(cid) ? switchStates.get(cid) : true);
        holder.titleView.setText(item.getName());
        imageLoader.load(holder.iconView, item.getImage(), true);

        return convertView;
    }

    /**
     * This is the only place the edited map is passed back to CapabilitiesCache, so toggles reach
     * the cache only after this call.
     */
    public void saveSwitchStates() {
        CapabilitiesCache.setPaymentSwitchStates(switchStates);
    }

    private static class SwitchViewHolder extends PaymentSettingsViewHolder {
        CustomSwitch switchView;
    }

    private class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private String cid;

        private SwitchCheckedListener(String cid) {
            this.cid = cid;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switchStates.put(cid, isChecked);
        }
    }

    static class PaymentSettingsViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
