/*
 * Contract pairing a FragmentOrderedSpan of settings with a title resource.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import ru.garvefen.mobilebanksdk.modulity.menu.FragmentOrderedSpan;

public interface ModuleSettings {

	FragmentOrderedSpan getSettings();
	int getTitleRes();
}
