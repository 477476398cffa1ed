/*
 * Contract exposing a module's group entry, name and icon resource.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;

public interface ModuleDescriptor {

	ActivityEntry getGroup();
	
	String getName();

    int getIconRes();
}
