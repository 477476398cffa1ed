/*
 * Contract for a tab bar: setup fills the container and wires navigation, and selectDefaultTab
 * reselects the first tab.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.tabbar;

import android.view.ViewGroup;

import ru.garvefen.mobilebanksdk.utils.listeners.FragmentNavigator;

public interface TabBarHandler {

	void setup(ViewGroup container, FragmentNavigator callback);

	void selectDefaultTab();
}
