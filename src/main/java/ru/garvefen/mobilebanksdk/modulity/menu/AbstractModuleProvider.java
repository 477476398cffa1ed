/*
 * Caches the list of module handlers that a subclass's loadModules supplies on the first
 * getModules call.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;

public abstract class AbstractModuleProvider implements ModuleProvider {
  private List<ModuleHandler> modules;

  protected abstract List<ModuleHandler> loadModules();

  @Override
  public List<ModuleHandler> getModules() {
    // A null result is not cached, so loadModules runs again on the next call.
    if (modules == null) {
      modules = loadModules();
    }

    return modules;
  }
}
