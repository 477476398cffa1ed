/*
 * Shows one switch that controls balance visibility. Its value is read from and written to
 * CapabilitiesCache under the current login, so each login keeps its own setting.
 */
package ru.garvefen.mobilebank.android.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;

public class SecurityFragment extends BaseFragment {

    private CustomSwitch balanceSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_security, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        balanceSwitch = (CustomSwitch) view.findViewById(R.id.switch_balance_visibility);
        // The switch is set before the listener is attached, so this initial value is not written
        // back; every later toggle is saved at once.
        balanceSwitch.setChecked(CapabilitiesCache.isBalanceVisible(settings.getLogin()));
        balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CapabilitiesCache.setBalanceVisible(settings.getLogin(), isChecked);
            }
        });

    }
}
