/*
 * Handles transfers to a card outside the bank. The constructor builds a source filter on the
 * primary channel from the card-to-card and account-to-card flags; isEnabled, isVisible and
 * canStartWith decide whether the operation applies, and init, canStart and onLaunch open
 * TransferAnotherCardActivity with the same resources and filter, differing in strategy and in
 * whether a saved operation is passed. Unlike the account transfer, no bank flavor changes its
 * behavior.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.TransferAnotherCardActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.filter.TransferBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class CardTransferFacility extends TransferFacility {

    private final OperationResources screenConfig = new OperationResources.Builder()
            .setTitleRes(R.string.transfer_activity_title)
            .setSubtitleRes(R.string.transfer_another_card_description)
            .setIconRes(R.drawable.transfer_any_card)
            .setMessageRes(R.string.transfer_confirmation_desc)
            .setHintRes(R.string.source_transfer)
            .setButtonRes(R.string.select_source_for_source)
            .setLabelRes(R.string.transfer_success)
            .setDescriptionRes(R.string.transfer_failed)
            .build();

    private final ItemFilter sourceEntry;

    public CardTransferFacility(@NonNull OperationPermissions transferData, @StringRes int title) {
        super(transferData, title, R.drawable.transfer_any_card, R.string.transfer_another_card_title,
                R.string.transfer_another_card_description);
        // The filter reflects the flags as they were at construction, while isEnabled reads them
        // on each call.
        sourceEntry = new TransferBuilder(ChannelType.PRIMARY, transferData.getTransferFromCardToCard(),
                transferData.getTransferFromAccountToCard()).build();
    }

    @Override
    public void init(Context source, Bundle customData) {
        TransferAnotherCardActivity.start(source, customData, new DefaultTransferStrategy(createRequest()),
                null, screenConfig, sourceEntry);
    }

    private TransferExecuteRequest createRequest() {
        // Always a new, unconfigured request, so each launch gets its own.
        return new TransferExecuteRequest();
    }

    @Override
    public boolean isEnabled() {
        // Either flag equal to exactly 1 enables the facility; any other values, such as 0 for
        // both, disable it.
        return transferData.getTransferFromAccountToCard() == 1
                || transferData.getTransferFromCardToCard() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        return entry.matches(sourceEntry);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        // Returns false for every entry, so this facility never reports compatibility with a
        // target entry.
        return false;
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation data) {
        // Accepts only a "transfer" to an EXTERNAL_CARD with flags 0; the subtype is not checked,
        // so e.g. a card transfer with flags 1 or a "repayment" is rejected.
        return "transfer".equals(data.getType())
                && data.getTargetType() == AccountType.EXTERNAL_CARD && data.getFlags() == 0;
    }

    @Override
    public boolean canStart(Context source, TransferOperation data) {
        if (!canStartWith(data)) {
            return false;
        }

        // Template strategy: the saved operation prefills the screen; onLaunch below uses the
        // checked strategy with the same operation instead.
        TransferAnotherCardActivity.start(source, null, new TemplateTransferStrategy(data, createRequest()),
                data, screenConfig, sourceEntry);
        return true;
    }

    @Override
    public boolean onLaunch(Context source, TransferOperation data) {
        if (!canStartWith(data)) {
            return false;
        }

        TransferAnotherCardActivity.start(source, null, new CheckedTransferStrategy(data, createRequest()),
                data, screenConfig, sourceEntry);
        return true;
    }

}
