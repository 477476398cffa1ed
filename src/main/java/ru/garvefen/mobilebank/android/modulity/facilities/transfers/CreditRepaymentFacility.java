/*
 * Handles repaying a credit account. It keeps two filters, one for entries that may fund the
 * repayment and one for credit entries that may receive it, and opens
 * TransferOperationCheckActivity with both. init starts a blank repayment, canStart wraps the
 * repayment strategy in a template strategy for a saved operation, and onLaunch wraps it in a
 * checked strategy. Unlike the other transfer facilities here, it can report compatibility with a
 * target entry.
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
import ru.garvefen.mobilebanksdk.activity.common.transfer.RepaymentTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.filter.CreditBuilder;
import ru.garvefen.mobilebanksdk.display.filter.KassaTransferBuilder;
import ru.garvefen.mobilebanksdk.display.filter.SgbRepaymentBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class CreditRepaymentFacility extends TransferFacility {

    /**
     * Beyond the shared transfer resources, these also fill the error, success and action slots,
     * with target-account strings.
     */
    private final OperationResources screenConfig = new OperationResources.Builder()
            .setTitleRes(R.string.transfer_activity_title)
            .setSubtitleRes(R.string.transfer_credit_account_title)
            .setIconRes(R.drawable.transfer_credit_account)
            .setMessageRes(R.string.credit_confirmation_desc)
            .setHintRes(R.string.source_transfer)
            .setButtonRes(R.string.select_source_for_source)
            .setErrorRes(R.string.target_account)
            .setSuccessRes(R.string.select_source_for_target)
            .setActionRes(R.string.target_account)
            .setLabelRes(R.string.transfer_success)
            .setDescriptionRes(R.string.transfer_failed)
            .build();

    private final ItemFilter sourceCheck;

    private final ItemFilter targetCheck;

    public CreditRepaymentFacility(@NonNull OperationPermissions transferData, @StringRes int title) {
        super(transferData, title, R.drawable.transfer_credit_account, R.string.transfer_credit_account_title,
                R.string.transfer_credit_account_description);
        // SGB builds the source filter with its own repayment builder; every other flavor uses the
        // KASSA transfer builder. Both use the primary channel and take the card flag before the
        // account flag.
        if (BankFlavor.getCurrent() == BankFlavor.SGB) {
            sourceCheck = new SgbRepaymentBuilder(ChannelType.PRIMARY, transferData.getCreditRepaymentFromCardToAccount(),
                    transferData.getCreditRepaymentFromAccountToAccount()).build();
        } else {
            sourceCheck = new KassaTransferBuilder(ChannelType.PRIMARY,
                    transferData.getCreditRepaymentFromCardToAccount(), transferData.getCreditRepaymentFromAccountToAccount()).build();
        }
        // The target filter depends on no permission flag, so credit entries match it whatever the
        // user may do; isCompatible adds the permission check.
        targetCheck = new CreditBuilder(ChannelType.SECONDARY).build();
    }

    @Override
    public void init(Context source, Bundle customData) {
        TransferOperationCheckActivity.start(source, customData,
                new RepaymentTransferStrategy(), null, screenConfig, sourceCheck, targetCheck);
    }

    @Override
    public boolean isEnabled() {
        return transferData.getCreditRepaymentFromAccountToAccount() == 1 ||
                transferData.getCreditRepaymentFromCardToAccount() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        return entry.matches(sourceCheck);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        // Compatible only when a repayment permission equals 1 and the entry matches the credit
        // filter; e.g. a matching credit entry with both flags 0 is rejected.
        return isEnabled() && entry.matches(targetCheck);
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation data) {
        // Only a "repayment" to an ACCOUNT target qualifies; flags and subtype are not checked.
        return "repayment".equals(data.getType())
                && data.getTargetType() == AccountType.ACCOUNT;
    }

    @Override
    public boolean canStart(Context source, TransferOperation data) {
        if (!canStartWith(data)) {
            return false;
        }

        // Same resources and filters as init, with the saved operation both wrapped in the
        // strategy and passed as the operation argument.
        TransferOperationCheckActivity.start(source, null,new TemplateTransferStrategy(data, new RepaymentTransferStrategy()),
                data, screenConfig, sourceCheck, targetCheck);
        return true;
    }

    @Override
    public boolean onLaunch(Context source, TransferOperation data) {
        if (!canStartWith(data)) {
            return false;
        }

        TransferOperationCheckActivity.start(source, null, new CheckedTransferStrategy(data, new RepaymentTransferStrategy()),
                data, screenConfig, sourceCheck, targetCheck);
        return true;
    }

}
