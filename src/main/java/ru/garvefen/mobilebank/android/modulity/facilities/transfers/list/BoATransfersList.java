/*
 * Builds a six-handler transfer menu: own and other card transfers, own and other account
 * transfers, and credit repayment by card and by account. These are the first six entries of
 * BasicTransfersList in the same order, without the details and loyalty groups.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfers.AccountTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.CardTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.OwnCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferCreditAccount;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferCreditCard;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferOwnAccount;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("transferList_boa")
public class BoATransfersList extends AbstractModuleProvider {

	@Override
	protected List<ModuleHandler> loadModules() {
		// Read on each loadModules call and shared by all six handlers.
		OperationPermissions supportedFunctions = CapabilitiesManager.getInstance().getSupportedFunctions();
		List<ModuleHandler> list = new LinkedList<>();
		// Card and account handlers each come in pairs that share one label resource.
		list.add(new OwnCardTransfer(supportedFunctions, R.string.transfer_cards));
		list.add(new CardTransferFacility(supportedFunctions, R.string.transfer_cards));
		list.add(new TransferOwnAccount(supportedFunctions, R.string.transfer_accounts));
		list.add(new AccountTransferFacility(supportedFunctions, R.string.transfer_accounts));
		// The credit pair comes last, after the account group in the returned order.
		list.add(new TransferCreditCard(supportedFunctions, R.string.transfer_credit));
		list.add(new TransferCreditAccount(supportedFunctions, R.string.transfer_credit));
		return list;
	}
}
