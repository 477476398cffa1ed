/*
 * Builds a ten-handler transfer menu: the BasicTransfersList set without the loyalty handler, plus
 * TransferFromExternalCard placed right after the two card handlers. All handlers get the same
 * OperationPermissions, read from CapabilitiesManager when loadModules runs.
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
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferFromExternalCard;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferGovernment;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.TransferOwnAccount;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("transferList_cardpay")
public class CardpayTransfersList extends AbstractModuleProvider {

	@Override
	protected List<ModuleHandler> loadModules() {
		// One permissions object per call, handed to each of the ten handlers.
		OperationPermissions supportedFunctions = CapabilitiesManager.getInstance().getSupportedFunctions();
		List<ModuleHandler> list = new LinkedList<>();
		list.add(new OwnCardTransfer(supportedFunctions, R.string.transfer_cards));
		list.add(new CardTransferFacility(supportedFunctions, R.string.transfer_cards));
		// Has its own label, transfer_from_cards, instead of sharing the cards label with the two
		// handlers above it.
		list.add(new TransferFromExternalCard(supportedFunctions, R.string.transfer_from_cards));
		list.add(new TransferOwnAccount(supportedFunctions, R.string.transfer_accounts));
		list.add(new AccountTransferFacility(supportedFunctions, R.string.transfer_accounts));
		// Credit repayment is split into card and account handlers under one credit label.
		list.add(new TransferCreditCard(supportedFunctions, R.string.transfer_credit));
		list.add(new TransferCreditAccount(supportedFunctions, R.string.transfer_credit));
		// Person, entity and government transfers close the list under the shared details label.
		list.add(new PersonTransfer(supportedFunctions, R.string.transfer_details));
		list.add(new TransferEntity(supportedFunctions, R.string.transfer_details));
		list.add(new TransferGovernment(supportedFunctions, R.string.transfer_details));
		return list;
	}
}
