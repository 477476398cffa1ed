/*
 * Supplies a list of module descriptors and a ListAdapter built for a given context.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public interface ModuleListProvider {
  ListAdapter createAdapter(final Context context);
  List<ModuleDescriptor> getModules();
}
