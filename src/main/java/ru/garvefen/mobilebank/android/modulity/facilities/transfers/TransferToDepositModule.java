/*
 * Offers a card-to-account transfer with subtype TRANSFER_TO_DEPOSIT as a menu module. An
 * inherited transferData flag enables it; it shows for menu entries that match the card filter and
 * counts as compatible with entries that match the account filter. The three entry points, init,
 * canStart and onLaunch, each open TransferOperationCheckActivity with the same screen resources
 * and filters but a different strategy: a default one for a fresh transfer, or a template or
 * checked one wrapping an existing operation. canStart and onLaunch first check the operation's
 * subtype and return false without launching when it differs.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.filter.ChannelFilterBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class TransferToDepositModule extends TransferFacility {

	/**
	 * Resource ids for the check screen, built once per module instance and passed unchanged by
	 * all three launch paths.
	 */
	private OperationResources checkScreenConfig = new OperationResources.Builder()
			.setTitleRes(R.string.transfer_activity_title)
			.setSubtitleRes(R.string.transfer_to_deposit_description)
			.setIconRes(R.drawable.transfer_deposits_refill)
			.setMessageRes(R.string.transfer_confirmation_desc)
			.setHintRes(R.string.source_transfer)
			.setButtonRes(R.string.select_source_for_source)
			.setErrorRes(R.string.target_account)
			.setSuccessRes(R.string.transfer_choice_target)
			.setLabelRes(R.string.transfer_success)
			.setDescriptionRes(R.string.transfer_failed)
			.build();
	/**
	 * Card channels form the source side and account channels the target side; the same two
	 * filters drive both the menu checks below and the launched activity.
	 */
	private final ItemFilter sourceFilter = new ChannelFilterBuilder(ChannelType.CARD).build();
	private final ItemFilter targetFilter = new ChannelFilterBuilder(ChannelType.ACCOUNT).build();

	/**
	 * Fixes the icon, title and description resources, so callers only choose the permissions and
	 * the submenu label.
	 */
	public TransferToDepositModule(@NonNull OperationPermissions permissions, @StringRes int submenuLabel){
		super(permissions, submenuLabel, R.drawable.transfer_deposits_refill, R.string.transfer_to_deposit, R.string.transfer_to_deposit_description);
	}

	@Override
	public void init(Context context, Bundle args) {
		// A fresh start has no existing operation, so null takes its place and the caller's args
		// bundle is forwarded as is.
		TransferOperationCheckActivity.start(context,
				args,
				new DefaultTransferStrategy(buildTransferRequest()),
				null,
				checkScreenConfig,
				sourceFilter,
				targetFilter);
	}

	/**
	 * Builds a new request on every call, so no request object is shared between launches; the
	 * subtype set here is the one canStartWith accepts.
	 */
	private TransferExecuteRequest buildTransferRequest(){
		TransferExecuteRequest request = new TransferExecuteRequest();
		request.setFlags(1);
		request.setOperationSubtype(OperationSubtype.TRANSFER_TO_DEPOSIT);
		return request;
	}

	@Override
	public boolean isEnabled() {
		// Enabled only when this value equals 1; any other value also makes isVisible and
		// isCompatible return false.
		return transferData.getTransferFromCardToAccount() == 1;
	}

	@Override
	public boolean isVisible(@NonNull MenuEntry entry) {
		return isEnabled() && entry.matches(sourceFilter);
	}

	@Override
	public boolean isCompatible(@NonNull MenuEntry entry) {
		return isEnabled() && entry.matches(targetFilter);
	}

	@Override
	public boolean canStartWith(@NonNull TransferOperation transferOperation) {
		// Enum identity comparison, so a null subtype yields false, while a null transferOperation
		// itself throws NullPointerException.
		return transferOperation.getOperationSubtype() == OperationSubtype.TRANSFER_TO_DEPOSIT;
	}

	@Override
	public boolean canStart(Context context, TransferOperation transferOperation) {
		if (!canStartWith(transferOperation))
			return false;

		// On the template path the operation goes both into the strategy and to the activity, and
		// no args bundle is passed.
		TransferOperationCheckActivity.start(context,
				null,
				new TemplateTransferStrategy(transferOperation, buildTransferRequest()),
				transferOperation,
				checkScreenConfig,
				sourceFilter,
				targetFilter);
		return true;
	}

	@Override
	public boolean onLaunch(Context context, TransferOperation transferOperation) {
		if (!canStartWith(transferOperation))
			return false;

		// Same launch as canStart, except that the strategy is CheckedTransferStrategy.
		TransferOperationCheckActivity.start(context,
				null,
				new CheckedTransferStrategy(transferOperation, buildTransferRequest()),
				transferOperation,
				checkScreenConfig,
				sourceFilter,
				targetFilter);
		return true;
	}
}
