/*
 * Picks the first screen inside an empty frame. If SdkServiceFactory's service reports
 * isSatisfied, RootedDeviceFragment is shown. Otherwise the fragment of the default module from
 * ModuleLookup is shown, if one exists. Both cases go through showFragment with false.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.garvefen.mobilebank.android.factory.SdkServiceFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.login.confirm.RootedDeviceFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;

public class StartFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_frame, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (SdkServiceFactory.create().isSatisfied()) {
            showFragment(new RootedDeviceFragment(), false);
        } else {
            ModuleEntry mod = ModuleLookup.getDefaultModule();
            // With no default module nothing is shown and the empty frame stays on screen.
            if (mod != null) {
                showFragment(mod.getFragment(), false);
            }
        }
    }
}
