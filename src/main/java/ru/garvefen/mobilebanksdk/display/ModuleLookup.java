package ru.garvefen.mobilebanksdk.display;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmationModule;
import ru.garvefen.mobilebanksdk.modulity.module.StyledModule;

/**
 * Class to find modules from map
 */
public class ModuleLookup {

	/**
	 * Finds module from available modules map by certain operation
	 *
	 * @param op operation to search
	 * @return found module or null
	 */
	@Nullable
	public static OperationConfirmationModule findModule(ConfirmationRequest.ConfirmationStrategy op) {
		// Returns the first registered module whose operation type matches; registry order decides
		// ties.
		List<OperationConfirmationModule> modules = ModuleRegistry.getModules(OperationConfirmationModule.class);
		for (OperationConfirmationModule module : modules) {
			if (module.getOperationType() == op) {
				return module;
			}
		}
		return null;
	}

	/**
	 * Finds modules from available modules map by certain operation
	 * If one operation is shared by several modules, first occurred module will be added to result
	 *
	 * @param ops operations to search
	 * @return found modules or empty list
	 */
	@NonNull
	public static List<OperationConfirmationModule> findModules(@Nullable List<ConfirmationRequest.ConfirmationStrategy> ops) {
		ArrayList<OperationConfirmationModule> modules = new ArrayList<>();

		// Null or empty input gives an empty list; operations with no module are skipped, so the
		// result can be shorter than the input.
		if(ops != null && !ops.isEmpty()) {
			for (ConfirmationRequest.ConfirmationStrategy op : ops) {
				OperationConfirmationModule module = findModule(op);
				if (module != null) {
					modules.add(module);
				}
			}
		}

		return modules;
	}

	/**
	 * Finds styled module from available modules map by certain factor
	 *
	 * @param id id to search
	 * @return found module or null
	 */
	@Nullable
	public static StyledModule findModuleById(Long id) {
		List<StyledModule> modules = ModuleRegistry.getModules(StyledModule.class);
		for (StyledModule module : modules) {
			// Matches the id against getInstituteId(); a null id matches only a module whose
			// getInstituteId() is also null.
			if((id == null && module.getInstituteId() == null) || (id != null && id.equals(module.getInstituteId()))) {
				return module;
			}
		}
		return null;
	}

	/**
	 * Returns entry module with defined priority
	 *
	 * @param priority priority to search
	 * @return entry module or null
	 */
	@Nullable
	public static ModuleEntry findModuleByPriority(ModuleEntry.Priority priority) {
		List<ModuleEntry> modules = ModuleRegistry.getModules(ModuleEntry.class);
		if (modules.isEmpty()) {
			return null;
		}

		// Sorting puts the first module in comparator order first among equal priorities; it also
		// sorts the list returned by the registry.
		Collections.sort(modules, new ModuleEntry.PriorityComparator());

		for (int i = 0; i < modules.size(); i++) {
			ModuleEntry module = modules.get(i);
			if (module.getPriority() == priority) {
				return module;
			}
		}

		return null;
	}

	/**
	 * Returns entry module with maximum priority (default or override)
	 * If there is only NOT_ACTIVE modules, return null
	 *
	 * @return entry module or null
	 */
	@Nullable
	public static ModuleEntry getDefaultModule() {
		List<ModuleEntry> modules = ModuleRegistry.getModules(ModuleEntry.class);
		if (modules.isEmpty()) {
			return null;
		}

		Collections.sort(modules, new ModuleEntry.PriorityComparator());
		// After sorting, the first element is taken as the highest-priority module.
		ModuleEntry module = modules.get(0);
		// If the top module is NOT_ACTIVE, the code treats every module as inactive.
		if (module.getPriority() == ModuleEntry.Priority.NOT_ACTIVE) {
			Log.e("Login", "There is no any active " + ModuleEntry.class.getName() + ". As minimum, you should define one with default priority.");
			return null;
		}

		return module;
	}
}
