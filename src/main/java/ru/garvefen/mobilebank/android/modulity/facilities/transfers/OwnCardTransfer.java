/*
 * Offers a transfer into a card from a card or an account, and is the only facility in this
 * package that also filters the target side. Requests built here carry flags 1, and canStartWith
 * accepts only operations with flags 1 and target CARD. This keeps its operations apart from
 * AnotherCardTransfer, which needs flags 0 and EXTERNAL_CARD. The constructor fixes the screen
 * resources, a source filter chosen by BankFlavor and a plain target filter. All three launch
 * paths pass both filters to TransferOperationCheckActivity.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.filter.ChannelFilterBuilder;
import ru.garvefen.mobilebanksdk.display.filter.KassaTransferBuilder;
import ru.garvefen.mobilebanksdk.display.filter.TransferBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class OwnCardTransfer extends TransferFacility {

    /**
     * Assigned only in the constructor and read by every launch path.
     */
    private OperationResources checkConfig;

    /**
     * Built from the card-to-card and account-to-card permissions; this decides visibility.
     */
    private final ItemFilter sourceFilter;
    /**
     * A plain TARGET channel filter; it decides compatibility together with the permissions.
     */
    private final ItemFilter targetFilter;

    public OwnCardTransfer(@NonNull OperationPermissions data, @StringRes int menuName) {
        super(data, menuName, R.drawable.transfer_own_card,
                R.string.transfer_own_card_title, R.string.transfer_own_card_description);

        // Besides the resources shared with the other transfer facilities, this sets an error and
        // a success resource. It is built once and reused by every launch.
        checkConfig = new OperationResources.Builder()
                .setTitleRes(R.string.transfer_activity_title)
                .setSubtitleRes(R.string.transfer_own_card_description)
                .setIconRes(R.drawable.transfer_own_card)
                .setMessageRes(R.string.transfer_confirmation_desc)
                .setHintRes(R.string.source_transfer)
                .setButtonRes(R.string.select_source_for_source)
                .setErrorRes(R.string.target_card)
                .setSuccessRes(R.string.transfer_choice_target)
                .setLabelRes(R.string.transfer_success)
                .setDescriptionRes(R.string.transfer_failed)
                .build();

        // The flavor is read once. SGB gets KassaTransferBuilder and any other flavor gets
        // TransferBuilder; both receive the card-to-card permission first, then the
        // account-to-card permission.
        if (BankFlavor.getCurrent() == BankFlavor.SGB) {
            sourceFilter = new KassaTransferBuilder(ChannelType.SOURCE,
                    data.getTransferFromCardToCard(),
                    data.getTransferFromAccountToCard())
                    .build();
        } else {
            sourceFilter = new TransferBuilder(ChannelType.SOURCE,
                    data.getTransferFromCardToCard(),
                    data.getTransferFromAccountToCard())
                    .build();
        }

        // No permissions are passed to the target filter; isCompatible adds the permission check
        // itself.
        targetFilter = new ChannelFilterBuilder(ChannelType.TARGET).build();
    }

    /**
     * Creates a fresh request on each call with flags set to 1 and no params. canStartWith
     * requires the same value of stored operations.
     */
    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        request.setFlags(1);
        return request;
    }

    @Override
    public void init(Context context, Bundle metadata) {
        TransferOperationCheckActivity.start(context, metadata,
                new DefaultTransferStrategy(buildRequest()), null, checkConfig,
                sourceFilter, targetFilter);
    }

    @Override
    public boolean isEnabled() {
        // Enabled when either permission to transfer into a card is exactly 1.
        return transferData.getTransferFromAccountToCard() == 1 ||
                transferData.getTransferFromCardToCard() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        // Visibility comes from the source filter alone, which was built from both permissions.
        return entry.matches(sourceFilter);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        // The only isCompatible in this package that can return true. The entry must match the
        // target filter, and at least one permission must be 1.
        return isEnabled() && entry.matches(targetFilter);
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation operation) {
        // Example: a "transfer" to CARD with flags 0 is rejected here. With target EXTERNAL_CARD,
        // that same operation would match AnotherCardTransfer instead.
        return "transfer".equals(operation.getType())
                && operation.getTargetType() == AccountType.CARD
                && operation.getFlags() == 1;
    }

    @Override
    public boolean canStart(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        // The template strategy wraps a DefaultTransferStrategy built from the flags-1 request,
        // alongside both filters.
        TransferOperationCheckActivity.start(context, null,
                new TemplateTransferStrategy(operation, new DefaultTransferStrategy(buildRequest())),
                operation, checkConfig, sourceFilter, targetFilter);

        return true;
    }

    @Override
    public boolean onLaunch(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        // Same as canStart, but wrapped in a CheckedTransferStrategy.
        TransferOperationCheckActivity.start(context, null,
                new CheckedTransferStrategy(operation, new DefaultTransferStrategy(buildRequest())),
                operation, checkConfig, sourceFilter, targetFilter);

        return true;
    }

}
