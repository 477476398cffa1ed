/*
 * Menu facility for repaying a credit account. The constructor builds one filter from the
 * card-to-account and account-to-account repayment permissions. That filter decides menu
 * visibility and is passed, with the shared screen resources, to every start of
 * TransferArbitraryCreditAccountActivity. init starts with a repayment strategy and no operation,
 * canStart with a template strategy around a saved operation, and onLaunch with a checked strategy
 * around a recent one. The last two run only for repayments whose target is an account, and each
 * start gets a new request from createRequest.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.TransferArbitraryCreditAccountActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.RepaymentTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.filter.TransferBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class TransferCreditAccount extends TransferFacility {


    private final ItemFilter matcher;

    /**
     * Strings and icon handed to the activity; the same instance is reused by all three ways of
     * starting.
     */
    private OperationResources activityConfig = new OperationResources.Builder()
            .setTitleRes(R.string.transfer_activity_title)
            .setSubtitleRes(R.string.transfer_credit_account_description)
            .setIconRes(R.drawable.transfer_credit_account)
            .setMessageRes(R.string.credit_confirmation_desc)
            .setHintRes(R.string.source_transfer)
            .setButtonRes(R.string.select_source_for_source)
            .setLabelRes(R.string.transfer_success)
            .setDescriptionRes(R.string.transfer_failed)
            .build();

    public TransferCreditAccount(@NonNull OperationPermissions p, @StringRes int n) {
        super(p, n,
              R.drawable.transfer_credit_account,
              R.string.transfer_credit_account_title,
              R.string.transfer_credit_account_description);
        // Built after super returns, from the permissions object passed in, while isEnabled reads
        // its pair from transferData instead.
        matcher = new TransferBuilder(ChannelType.PRIMARY,
                                      p.getCreditRepaymentFromCardToAccount(),
                                      p.getCreditRepaymentFromAccountToAccount())
                .build();
    }

    @Override public void init(Context ctx, Bundle extras) {
        TransferArbitraryCreditAccountActivity.startArbitrary(ctx, extras,
                new RepaymentTransferStrategy(createRequest()), null, activityConfig, matcher);
    }


    /**
     * Returns a fresh request on each call, so no request object is carried from one launch to the
     * next; no fields are set on it.
     */
    private TransferExecuteRequest createRequest() {
        return new TransferExecuteRequest();
    }

    @Override public boolean isEnabled() {
        final int ac = transferData.getCreditRepaymentFromAccountToAccount();
        final int cc = transferData.getCreditRepaymentFromCardToAccount();
        // True when either repayment permission is exactly 1, so account 0 with card 1 gives true.
        return ac == 1 || cc == 1;
    }

    @Override public boolean isVisible(@NonNull MenuEntry e) {
        return e.matches(matcher);
    }

    @Override public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override public boolean canStartWith(@NonNull TransferOperation t) {
        // The type must be exactly the lowercase string repayment, and a null type fails without
        // an exception because the literal is the receiver. The same type with a card target
        // returns false here and is accepted by TransferCreditCard instead.
        return "repayment".equals(t.getType()) &&
               t.getTargetType() == AccountType.ACCOUNT;
    }

    @Override public boolean canStart(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferArbitraryCreditAccountActivity.startArbitrary(ctx, null,
                    new TemplateTransferStrategy(t, createRequest()), t, activityConfig, matcher);
            return true;
        }
        return false;
    }

    @Override public boolean onLaunch(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferArbitraryCreditAccountActivity.startArbitrary(ctx, null,
                    new CheckedTransferStrategy(t, createRequest()), t, activityConfig, matcher);
            return true;
        }
        return false;
    }


}
