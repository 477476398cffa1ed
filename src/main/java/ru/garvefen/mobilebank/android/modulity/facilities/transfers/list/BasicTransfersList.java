/*
 * Builds the default transfer menu for the provider registered under its ModuleId: ten handlers in
 * grouped order, namely cards, accounts, credit, details and loyalty. The permissions object is
 * fetched once per loadModules call and passed to every handler.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfers.AccountTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.CardTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.OwnCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.PersonTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferCreditAccount;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferCreditCard;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferEntity;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferGovernment;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferLoyalty;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferOwnAccount;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("transferList")
public class BasicTransfersList extends AbstractModuleProvider {

	@Override
	protected List<ModuleHandler> loadModules() {
		// A single permissions object is shared by all ten handlers, so each sees the same
		// snapshot.
		OperationPermissions supportedFunctions = CapabilitiesManager.getInstance().getSupportedFunctions();
		List<ModuleHandler> list = new LinkedList<>();
		list.add(new OwnCardTransfer(supportedFunctions, R.string.transfer_cards));
		list.add(new CardTransferFacility(supportedFunctions, R.string.transfer_cards));
		list.add(new TransferOwnAccount(supportedFunctions, R.string.transfer_accounts));
		list.add(new AccountTransferFacility(supportedFunctions, R.string.transfer_accounts));
		// Credit repayment is split here into a card handler and an account handler, both under
		// the credit label.
		list.add(new TransferCreditCard(supportedFunctions, R.string.transfer_credit));
		list.add(new TransferCreditAccount(supportedFunctions, R.string.transfer_credit));
		// Person, entity and government transfers share the details label, passed as the second
		// constructor argument.
		list.add(new PersonTransfer(supportedFunctions, R.string.transfer_details));
		list.add(new TransferEntity(supportedFunctions, R.string.transfer_details));
		list.add(new TransferGovernment(supportedFunctions, R.string.transfer_details));
		// The only handler here that takes a third argument, ItemFilter.LoyaltyKind.POINTS; it has
		// the loyalty label to itself and comes last.
		list.add(new TransferLoyalty(supportedFunctions, R.string.transfer_loyalty, ItemFilter.LoyaltyKind.POINTS));
		// The list is returned as built, so the caller gets the same LinkedList this method
		// filled.
		return list;
	}
}
