/*
 * Builds a seven-handler transfer menu: own-card and own-account transfers under one shared label,
 * a transfer to external cards, credit repayment, and three details handlers. Every handler gets
 * the same permissions object, read from CapabilitiesManager when loadModules runs.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfers.AnotherCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.BudgetTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.CreditRepaymentFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.IndividualTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.LegalTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.OwnCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferOwnAccount;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("transferList_sgb")
public class SgbTransfersList extends AbstractModuleProvider {

	@Override
	protected List<ModuleHandler> loadModules() {
		// One permissions object per call, shared by all seven handlers.
		OperationPermissions supportedFunctions = CapabilitiesManager.getInstance().getSupportedFunctions();
		List<ModuleHandler> list = new LinkedList<>();
		// Both own-transfer handlers get the same label resource, whereas the other lists give
		// cards and accounts separate labels.
		list.add(new OwnCardTransfer(supportedFunctions, R.string.transfer_between_own_accounts_cards));
		list.add(new TransferOwnAccount(supportedFunctions, R.string.transfer_between_own_accounts_cards));
		// This list has neither CardTransferFacility nor AccountTransferFacility; this handler is
		// its only transfer to other cards.
		list.add(new AnotherCardTransfer(supportedFunctions, R.string.transfer_to_external_cards));
		// A single CreditRepaymentFacility stands in for the separate card and account credit
		// handlers.
		list.add(new CreditRepaymentFacility(supportedFunctions, R.string.transfer_credit));
		// The individual, legal and budget handlers share the details label.
		list.add(new IndividualTransfer(supportedFunctions, R.string.transfer_details));
		list.add(new LegalTransfer(supportedFunctions, R.string.transfer_details));
		list.add(new BudgetTransfer(supportedFunctions, R.string.transfer_details));
		return list;
	}
}
