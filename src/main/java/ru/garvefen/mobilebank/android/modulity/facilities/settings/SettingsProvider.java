/*
 * Contract for building the settings list adapter; the navigator receives the fragment opened when
 * a row is tapped.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.settings;

import android.support.v7.widget.RecyclerView;

import ru.garvefen.mobilebanksdk.utils.listeners.FragmentNavigator;

public interface SettingsProvider {

	RecyclerView.Adapter createAdapter(FragmentNavigator callback);
}
