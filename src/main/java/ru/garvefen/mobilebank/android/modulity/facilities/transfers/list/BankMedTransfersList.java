/*
 * Supplies a transfer menu with a single entry, TransferOwnAccount, built from the current
 * supported functions and the accounts label.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferOwnAccount;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("transferList_bankmed")
public class BankMedTransfersList extends AbstractModuleProvider {

	@Override
	protected List<ModuleHandler> loadModules() {
		// Fetched on every loadModules call; this class keeps no copy of the permissions.
		OperationPermissions supportedFunctions = CapabilitiesManager.getInstance().getSupportedFunctions();
		List<ModuleHandler> list = new LinkedList<>();
		list.add(new TransferOwnAccount(supportedFunctions, R.string.transfer_accounts));
		return list;
	}
}
