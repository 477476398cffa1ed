/*
 * Looks up feature modules through the ModuleProvider registered in ModuleRegistry. findModuleFor
 * returns the first module in the provider's list that can start with a transfer operation, and
 * hasModuleFor reports whether such a module exists. listModules returns every enabled module that
 * passes the optional parent-visibility and entry-compatibility filters. When no provider is
 * registered, the lookups give null, false or an empty list.
 */
package ru.garvefen.mobilebanksdk.display;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.ModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;

public class ModuleLocator {

    @Nullable
    public static ModuleHandler findModuleFor(TransferOperation operation) {
        if (operation == null) {
            return null;
        }
        final ModuleProvider moduleProvider = ModuleRegistry.get(ModuleProvider.class);
        if (moduleProvider == null) {
            return null;
        }
        final List<ModuleHandler> modules = moduleProvider.getModules();
        // The provider's order decides the winner when several modules accept the same operation.
        for (ModuleHandler module : modules) {
            if (module.canStartWith(operation)) {
                return module;
            }
        }
        return null;
    }

    @NonNull
    public static List<ModuleHandler> listModules(MenuEntry parent, MenuEntry entry) {
        final List<ModuleHandler> compatibleModules = new LinkedList<>();
        final ModuleProvider moduleProvider = ModuleRegistry.get(ModuleProvider.class);
        if (moduleProvider == null) {
            return compatibleModules;
        }
        final List<ModuleHandler> modules = moduleProvider.getModules();
        for (ModuleHandler module : modules) {
            // A null parent or entry skips that filter, so with both null every enabled module is
            // returned.
            if (module.isEnabled() && (parent == null || module.isVisible(parent)) && (entry == null || module.isCompatible(entry))) {
                compatibleModules.add(module);
            }
        }
        return compatibleModules;
    }

    public static boolean hasModuleFor(TransferOperation operation) {
        if (operation == null) {
            return false;
        }
        return findModuleFor(operation) != null;
    }

}
