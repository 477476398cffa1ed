/*
 * Fixed ModuleInfo pairing a sort position with a settings descriptor, both returned unchanged
 * from the constructor arguments.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.settings;

import ru.garvefen.mobilebanksdk.modulity.menu.FragmentSpan;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleInfo;

public class SettingsItem implements ModuleInfo {

	private int position;
	private FragmentSpan entry;
	
	public SettingsItem(int position, FragmentSpan entry) {
		this.entry = entry;
		this.position = position;
	}
	
	@Override
	public int getOrder() {
		return position;
	}

	@Override
	public FragmentSpan getDescriptor() {
		return entry;
	}

}
