/*
 * Describes one loyalty-to-loyalty transfer for the operations menu and starts its screen. The
 * constructor turns the kind into a request subtype and two filters, one for sources and one for
 * targets. init starts a blank transfer with a DefaultTransferStrategy, canStart starts one from a
 * template with a TemplateTransferStrategy, and onLaunch starts one from an operation with a
 * CheckedTransferStrategy. All three hand the same resources, filters and kind to
 * TransferLoyaltyActivity.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.TransferLoyaltyActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

/**
 * Transfer from a loyalty account to a loyalty account of the given kind (points or miles), in
 * that kind's currency. Loyalty accounts are reached through the cards they are linked to.
 */
public class TransferLoyalty extends TransferFacility {

    /**
     * Where ParametersInputOperationActivity shows these, hint and button label the source picker
     * and error and success label the target picker, so target_account becomes the target's title.
     */
    private final OperationResources activityConfig = new OperationResources.Builder()
            .setTitleRes(R.string.transfer_activity_title)
            .setSubtitleRes(R.string.transfer_loyalty_description)
            .setIconRes(R.drawable.transfer_own_account)
            .setMessageRes(R.string.transfer_confirmation_desc)
            .setHintRes(R.string.source_transfer)
            .setButtonRes(R.string.select_source_for_source)
            .setErrorRes(R.string.target_account)
            .setSuccessRes(R.string.transfer_choice_target)
            .setLabelRes(R.string.transfer_success)
            .setDescriptionRes(R.string.transfer_failed)
            .build();

    private final ItemFilter.LoyaltyKind kind;
    private final OperationSubtype subtype;
    private final ItemFilter sourceMatcher;
    private final ItemFilter targetMatcher;

    public TransferLoyalty(@NonNull OperationPermissions p, @StringRes int name, ItemFilter.LoyaltyKind kind) {
        super(p, name, R.drawable.transfer_own_account,
              R.string.transfer_loyalty_title, R.string.transfer_loyalty_description);
        this.kind = kind;
        // Every kind other than MILES, ALL included, gives the points subtype.
        subtype = kind == ItemFilter.LoyaltyKind.MILES
                ? OperationSubtype.TRANSFER_TO_LOYALTY_ACCOUNT_MILES
                : OperationSubtype.TRANSFER_TO_LOYALTY_ACCOUNT_POINTS;
        // Sources may be loyalty accounts of any kind; only targets are limited to the facility's
        // kind.
        sourceMatcher = loyaltyAccounts(ItemFilter.LoyaltyKind.ALL);
        targetMatcher = loyaltyAccounts(kind);
    }

    private static ItemFilter loyaltyAccounts(ItemFilter.LoyaltyKind kind) {
        return new ItemFilter.ItemFilterBuilder()
                .setAccountsAllowed(true)
                .setLoyaltyKinds(kind)
                .setAllowAll(true)
                .build();
    }

    /**
     * Builds a new request on every start, carrying only the subtype, so no two strategies share
     * one.
     */
    private TransferExecuteRequest createRequest() {
        TransferExecuteRequest req = new TransferExecuteRequest();
        req.setOperationSubtype(subtype);
        return req;
    }

    @Override public void init(Context ctx, Bundle extras) {
        TransferLoyaltyActivity.start(ctx, extras, new DefaultTransferStrategy(createRequest()), null,
                activityConfig, sourceMatcher, targetMatcher, kind);
    }

    @Override public boolean isEnabled() {
        // Enabled only when this permission value is exactly 1.
        return transferData.getTransferFromLoyaltyAccountToLoyaltyAccount() == 1;
    }

    /**
     * Visibility needs only a matching source entry. Compatibility also needs the facility enabled
     * and a matching target, so an entry can be shown while the facility is disabled.
     */
    @Override public boolean isVisible(@NonNull MenuEntry e) {
        return e.matches(sourceMatcher);
    }

    @Override public boolean isCompatible(@NonNull MenuEntry e) {
        return isEnabled() && e.matches(targetMatcher);
    }

    /**
     * Matching is by subtype alone, so a miles facility accepts only miles operations.
     */
    @Override public boolean canStartWith(@NonNull TransferOperation t) {
        return t.getOperationSubtype() == subtype;
    }

    /**
     * canStart and onLaunch differ only in strategy. Both pass no extras and pass the operation
     * itself to fill the form.
     */
    @Override public boolean canStart(Context ctx, TransferOperation t) {
        if (!canStartWith(t)) return false;
        TransferLoyaltyActivity.start(ctx, null, new TemplateTransferStrategy(t, createRequest()), t,
                activityConfig, sourceMatcher, targetMatcher, kind);
        return true;
    }

    @Override public boolean onLaunch(Context ctx, TransferOperation t) {
        if (!canStartWith(t)) return false;
        TransferLoyaltyActivity.start(ctx, null, new CheckedTransferStrategy(t, createRequest()), t,
                activityConfig, sourceMatcher, targetMatcher, kind);
        return true;
    }
}
