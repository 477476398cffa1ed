/*
 * Supplies the transfer menu modules for the provider registered under its ModuleId annotation:
 * nine handlers, returned in the order they are added. All of them share one OperationPermissions
 * object, read from the CapabilitiesManager singleton each time loadModules runs.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfers.AccountTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.CardTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.CreditRepaymentFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.LegalTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.BudgetTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.IndividualTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.OwnCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferOwnAccount;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferToDepositModule;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("transferList_avers")
public class AversTransfersList extends AbstractModuleProvider {

	@Override
	protected List<ModuleHandler> loadModules() {
		// Read once per call and handed to every handler, so all nine see the same permissions
		// object.
		OperationPermissions supportedFunctions = CapabilitiesManager.getInstance().getSupportedFunctions();
		List<ModuleHandler> list = new LinkedList<>();
		// Handlers come in consecutive groups that share one label resource: cards, accounts,
		// credit, deposits and details. The label is the second constructor argument, which
		// TransferToDepositModule forwards to its superclass as submenuLabel.
		list.add(new OwnCardTransfer(supportedFunctions, R.string.transfer_cards));
		list.add(new CardTransferFacility(supportedFunctions, R.string.transfer_cards));
		list.add(new TransferOwnAccount(supportedFunctions, R.string.transfer_accounts));
		list.add(new AccountTransferFacility(supportedFunctions, R.string.transfer_accounts));
		list.add(new CreditRepaymentFacility(supportedFunctions, R.string.transfer_credit));
		// Of the provider classes here, only this one adds TransferToDepositModule, which is
		// enabled by its own card-to-account flag.
		list.add(new TransferToDepositModule(supportedFunctions, R.string.transfer_deposits));
		// The three details handlers share one label and differ only in class.
		list.add(new IndividualTransfer(supportedFunctions, R.string.transfer_details));
		list.add(new LegalTransfer(supportedFunctions, R.string.transfer_details));
		list.add(new BudgetTransfer(supportedFunctions, R.string.transfer_details));
		return list;
	}
}
