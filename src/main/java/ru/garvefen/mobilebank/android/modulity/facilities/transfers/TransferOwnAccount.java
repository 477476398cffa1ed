/*
 * Menu facility for own-account transfers. The constructor picks Kassa-specific filter builders
 * for the SGB and KASSA flavors and the generic builders otherwise. In both cases it pairs a
 * filter built from the card-to-account and account-to-account permissions with a
 * secondary-channel filter. The first filter decides visibility and the second compatibility, and
 * both go with one resource set to every TransferOperationCheckActivity start. init uses a default
 * strategy, canStart a template strategy and onLaunch a checked strategy, the last two only for
 * transfer operations to an account with flags equal to 1.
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
import ru.garvefen.mobilebanksdk.display.filter.KassaTransferBuilder;
import ru.garvefen.mobilebanksdk.display.filter.SecondaryKassaTransferBuilder;
import ru.garvefen.mobilebanksdk.display.filter.SecondaryTransferBuilder;
import ru.garvefen.mobilebanksdk.display.filter.TransferBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class TransferOwnAccount extends TransferFacility {


    /**
     * Resources shared by the three starts of the check activity.
     */
    private OperationResources activityConfig = new OperationResources.Builder()
            .setTitleRes(R.string.transfer_activity_title)
            .setSubtitleRes(R.string.transfer_own_account_description)
            .setIconRes(R.drawable.transfer_own_account)
            .setMessageRes(R.string.transfer_confirmation_desc)
            .setHintRes(R.string.source_transfer)
            .setButtonRes(R.string.select_source_for_source)
            .setErrorRes(R.string.target_account)
            .setSuccessRes(R.string.transfer_choice_target)
            .setLabelRes(R.string.transfer_success)
            .setDescriptionRes(R.string.transfer_failed)
            .build();

    private final ItemFilter ownAccountMatcher;
    private final ItemFilter secondaryMatcher;

    public TransferOwnAccount(@NonNull OperationPermissions p, @StringRes int name) {
        super(p, name,
              R.drawable.transfer_own_account,
              R.string.transfer_own_account_title,
              R.string.transfer_own_account_description);
        // The flavor is read once here, so an instance keeps the filters chosen for whichever
        // flavor was current at construction.
        if (BankFlavor.isCurrentIn(BankFlavor.SGB, BankFlavor.KASSA)) {
            ownAccountMatcher = new KassaTransferBuilder(ChannelType.PRIMARY,
                                                         p.getTransferFromCardToAccount(),
                                                         p.getTransferFromAccountToAccount())
                    .build();
            // This secondary builder takes only the channel and no permissions.
            secondaryMatcher = new SecondaryKassaTransferBuilder(ChannelType.SECONDARY).build();
        } else {
            ownAccountMatcher = new TransferBuilder(ChannelType.PRIMARY,
                                                    p.getTransferFromCardToAccount(),
                                                    p.getTransferFromAccountToAccount())
                    .build();
            secondaryMatcher = new SecondaryTransferBuilder(ChannelType.SECONDARY).build();
        }
    }

    @Override public void init(Context ctx, Bundle extras) {
        TransferOperationCheckActivity.start(ctx, extras,
                new DefaultTransferStrategy(createRequest()), null, activityConfig, ownAccountMatcher, secondaryMatcher);
    }

    private TransferExecuteRequest createRequest() {
        TransferExecuteRequest req = new TransferExecuteRequest();
        // A flags value of 1 is the same value canStartWith requires of saved operations.
        req.setFlags(1);
        return req;
    }

    @Override public boolean isEnabled() {
        final int fromAccountToAccount = transferData.getTransferFromAccountToAccount();
        final int fromCardToAccount    = transferData.getTransferFromCardToAccount();
        return fromAccountToAccount == 1 || fromCardToAccount == 1;
    }

    @Override public boolean isVisible(@NonNull MenuEntry e) {
        return e.matches(ownAccountMatcher);
    }

    @Override public boolean isCompatible(@NonNull MenuEntry e) {
        // Also requires isEnabled, so no entry is compatible while both permissions differ from 1,
        // even if it matches secondaryMatcher.
        return isEnabled() && e.matches(secondaryMatcher);
    }

    @Override public boolean canStartWith(@NonNull TransferOperation t) {
        // All three must hold: the exact type "transfer", an account target and flags of 1. For
        // example, a transfer to an account with flags 0 is rejected, and a null type fails
        // without an exception.
        return "transfer".equals(t.getType()) &&
               t.getTargetType() == AccountType.ACCOUNT && t.getFlags() == 1;
    }

    @Override public boolean canStart(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferOperationCheckActivity.start(ctx, null,
                    new TemplateTransferStrategy(t, createRequest()), t, activityConfig, ownAccountMatcher, secondaryMatcher);
            return true;
        }
        return false;
    }

    @Override public boolean onLaunch(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferOperationCheckActivity.start(ctx, null,
                    new CheckedTransferStrategy(t, createRequest()), t, activityConfig, ownAccountMatcher, secondaryMatcher);
            return true;
        }
        return false;
    }

}
