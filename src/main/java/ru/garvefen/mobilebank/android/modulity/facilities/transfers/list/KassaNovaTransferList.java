/*
 * Builds a five-handler menu of card and account transfers, with TransferAnotherBank added after
 * the account handlers. All five share one permissions object read from CapabilitiesManager per
 * loadModules call.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfers.AccountTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.CardTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.OwnCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferAnotherBank;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferOwnAccount;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("transferList_kassaNova")
public class KassaNovaTransferList extends AbstractModuleProvider {

	@Override
	protected List<ModuleHandler> loadModules() {
		// Read on each call and passed to every handler.
		OperationPermissions supportedFunctions = CapabilitiesManager.getInstance().getSupportedFunctions();
		List<ModuleHandler> list = new LinkedList<>();
		list.add(new OwnCardTransfer(supportedFunctions, R.string.transfer_cards));
		list.add(new CardTransferFacility(supportedFunctions, R.string.transfer_cards));
		list.add(new TransferOwnAccount(supportedFunctions, R.string.transfer_accounts));
		list.add(new AccountTransferFacility(supportedFunctions, R.string.transfer_accounts));
		// Shares the accounts label with the two handlers above it instead of having a label of
		// its own.
		list.add(new TransferAnotherBank(supportedFunctions, R.string.transfer_accounts));
		return list;
	}
}
