/*
 * Declares a single getter for the list of module handlers.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;

public interface ModuleProvider {
  List<ModuleHandler> getModules();
}
