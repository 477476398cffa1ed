/*
 * Offers a card-to-card transfer to an external card as a menu facility, enabled only when the
 * card-to-card permission equals 1. The constructor builds one set of screen resources and one
 * source filter, and every launch path hands both to ToAnotherCardFromCardActivity. init opens an
 * empty form with a plain DefaultTransferStrategy and no operation. canStart wraps a stored
 * operation in a TemplateTransferStrategy, while onLaunch wraps it in a CheckedTransferStrategy.
 * Both first check canStartWith, so an operation of another shape returns false and opens nothing.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.ToAnotherCardFromCardActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.filter.ChannelFilterBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class AnotherCardTransfer extends TransferFacility {

    private final OperationResources checkConfig;
    private final ItemFilter sourceFilter;


    public AnotherCardTransfer(@NonNull OperationPermissions data, @StringRes int menuName) {
        super(data, menuName, R.drawable.transfer_any_card,
                R.string.transfer_another_card_title, R.string.transfer_another_card_description);

        // Built once per instance and reused by init, canStart and onLaunch, so a change here
        // reaches all three entry points.
        checkConfig = new OperationResources.Builder()
                .setTitleRes(R.string.transfer_activity_title)
                .setSubtitleRes(R.string.transfer_another_card_title)
                .setIconRes(R.drawable.transfer_any_card)
                .setMessageRes(R.string.transfer_confirmation_desc)
                .setHintRes(R.string.source_transfer)
                .setButtonRes(R.string.select_source_for_source)
                .setLabelRes(R.string.transfer_success)
                .setDescriptionRes(R.string.transfer_failed)
                .build();

        // A plain SOURCE channel filter with no permission values passed in, unlike the builders
        // in the other transfer facilities; the permission is checked separately in isEnabled and
        // isVisible.
        sourceFilter = new ChannelFilterBuilder(ChannelType.SOURCE).build();
    }

    @Override
    public void init(Context context, Bundle metadata) {
        ToAnotherCardFromCardActivity.start(context, metadata, new DefaultTransferStrategy(),
                null, checkConfig, sourceFilter);
    }

    @Override
    public boolean isEnabled() {
        // Only the exact value 1 enables this facility; 0 or any other number leaves it disabled.
        return transferData.getTransferFromCardToCard() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        // Visibility needs both the permission and a source-channel match, so an entry that
        // matches the filter stays hidden while the permission is not 1.
        return isEnabled() && entry.matches(sourceFilter);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        // Always false, so no menu entry is treated as compatible with this facility.
        return false;
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation operation) {
        // Accepts only a "transfer" to EXTERNAL_CARD with flags 0. OwnCardTransfer takes the same
        // type but needs target CARD and flags 1, so the two never both accept one operation.
        return "transfer".equals(operation.getType())
                && operation.getTargetType() == AccountType.EXTERNAL_CARD
                && operation.getFlags() == 0;
    }

    @Override
    public boolean canStart(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        // No bundle on this path: the stored operation is passed instead, and the template
        // strategy is layered over a new DefaultTransferStrategy.
        ToAnotherCardFromCardActivity.start(context, null,
                new TemplateTransferStrategy(operation, new DefaultTransferStrategy()),
                operation, checkConfig, sourceFilter);

        return true;
    }

    @Override
    public boolean onLaunch(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        // Same launch as canStart, except the operation is wrapped in a CheckedTransferStrategy.
        ToAnotherCardFromCardActivity.start(context, null,
                new CheckedTransferStrategy(operation, new DefaultTransferStrategy()),
                operation, checkConfig, sourceFilter);

        return true;
    }

}
