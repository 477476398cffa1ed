/*
 * Handles transfers to another account within the bank. The constructor turns the permission flags
 * into a filter for source entries, chosen by the current bank flavor; isEnabled, isVisible and
 * canStartWith gate the operation, and init, canStart and onLaunch all open
 * TransferAnotherAccountActivity with the same screen resources and filter, differing only in the
 * strategy and the operation passed. The KASSA flavor also changes the request subtype and the
 * rule for which saved operations qualify.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.TransferAnotherAccountActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.filter.KassaTransferBuilder;
import ru.garvefen.mobilebanksdk.display.filter.TransferBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class AccountTransferFacility extends TransferFacility {

    /**
     * String and drawable resources the transfer screen shows, built once per facility and shared
     * by every launch.
     */
    private final OperationResources screenConfig = new OperationResources.Builder()
            .setTitleRes(R.string.transfer_activity_title)
            .setSubtitleRes(R.string.transfer_another_account_description)
            .setIconRes(R.drawable.transfer_bank_clients)
            .setMessageRes(R.string.transfer_confirmation_desc)
            .setHintRes(R.string.source_transfer)
            .setButtonRes(R.string.select_source_for_source)
            .setLabelRes(R.string.transfer_success)
            .setDescriptionRes(R.string.transfer_failed)
            .build();

    private final ItemFilter sourceEntry;

    public AccountTransferFacility(@NonNull OperationPermissions transferData, @StringRes int title) {
        // The caller's title fills the title slot, the transfer title string the description slot
        // and the description string the animDescription slot of ModuleResources.
        super(transferData, title, R.drawable.transfer_bank_clients, R.string.transfer_another_account_title,
                R.string.transfer_another_account_description);
        // KASSA builds the source filter with its own builder on the secondary channel; any other
        // flavor uses the generic builder on the primary channel. Both take the card-to-account
        // flag before the account-to-account flag.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            sourceEntry = new KassaTransferBuilder(ChannelType.SECONDARY,
                    transferData.getTransferFromCardToAccount(), transferData.getTransferFromAccountToAccount()).build();
        } else {
            sourceEntry = new TransferBuilder(ChannelType.PRIMARY, transferData.getTransferFromCardToAccount(),
                    transferData.getTransferFromAccountToAccount()).build();
        }
    }

    @Override
    public void init(Context source, Bundle customData) {
        // A fresh screen with no saved operation: the null argument is the operation, and the
        // default strategy carries a newly built request.
        TransferAnotherAccountActivity.start(source, customData, new DefaultTransferStrategy(createRequest()),
                null, screenConfig, sourceEntry);
    }

    private TransferExecuteRequest createRequest() {
        // A new request per call, so launches never share one; only KASSA sets a subtype, the
        // other flavors leave the default.
        TransferExecuteRequest request = new TransferExecuteRequest();
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            request.setOperationSubtype(OperationSubtype.TRANSFER_KASSA_ANOTHER_ACCOUNT_WITHIN_BANK);
        }
        return request;
    }

    @Override
    public boolean isEnabled() {
        // A flag counts only when it equals exactly 1; e.g. flags 0 and 2 leave the facility
        // disabled.
        return transferData.getTransferFromAccountToAccount() == 1
                || transferData.getTransferFromCardToAccount() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        return entry.matches(sourceEntry);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation data) {
        // KASSA accepts an operation by subtype alone; otherwise it must be a "transfer" to an
        // ACCOUNT target with flags 0 and no subtype, so the same operation with flags 1 is
        // rejected, and a null type fails the equals check without throwing.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            return data.getOperationSubtype() == OperationSubtype.TRANSFER_KASSA_ANOTHER_ACCOUNT_WITHIN_BANK;
        } else {
            return "transfer".equals(data.getType())
                    && data.getTargetType() == AccountType.ACCOUNT && data.getFlags() == 0
                    && data.getOperationSubtype() == OperationSubtype.NO_SUB_TYPE;
        }
    }

    @Override
    public boolean canStart(Context source, TransferOperation data) {
        boolean can = canStartWith(data);
        if (can) {
            // Template strategy: the saved operation prefills the screen; onLaunch below uses the
            // checked strategy with the same operation instead.
            TransferAnotherAccountActivity.start(source, null, new TemplateTransferStrategy(data, createRequest()),
                    data, screenConfig, sourceEntry);
        }
        return can;
    }
    
    @Override
    public boolean onLaunch(Context source, TransferOperation data) {
        boolean can = canStartWith(data);
        if (can) {
            TransferAnotherAccountActivity.start(source, null, new CheckedTransferStrategy(data, createRequest()),
                    data, screenConfig, sourceEntry);
        }
        return can;
    }

}
