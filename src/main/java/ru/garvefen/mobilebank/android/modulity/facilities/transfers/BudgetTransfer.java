/*
 * Offers a transfer to a budget recipient with no specified target account, tagging every request
 * it builds with the parameter type=ru_budget. The same budgetType value drives both buildRequest
 * and canStartWith, so requests made here and stored operations are matched against one string.
 * The source filter is chosen once in the constructor from the current BankFlavor and is given
 * both not-specified-target permissions. init, canStart and onLaunch all open RusToBudgetActivity
 * with the shared resources and filter. They differ only in the bundle, the operation and the
 * strategy wrapper they pass.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.RusToBudgetActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.filter.RepaymentBuilder;
import ru.garvefen.mobilebanksdk.display.filter.SgbRepaymentBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class BudgetTransfer extends TransferFacility {

    /**
     * The single value used both to tag outgoing requests and to recognise stored operations, so
     * changing it changes both at once.
     */
    private final String budgetType = "ru_budget";

    private final OperationResources checkConfig;
    private final ItemFilter sourceFilter;

    public BudgetTransfer(@NonNull OperationPermissions data, @StringRes int menuName) {
        super(data, menuName, R.drawable.transfer_government,
                R.string.transfer_details_other_title, -1);

        // Screen resources built once and reused by every launch path.
        checkConfig = new OperationResources.Builder()
                .setTitleRes(R.string.transfer_activity_title)
                .setSubtitleRes(R.string.transfer_details_other_title)
                .setIconRes(R.drawable.transfer_government)
                .setMessageRes(R.string.transfer_confirmation_desc)
                .setHintRes(R.string.source_transfer)
                .setButtonRes(R.string.select_source_for_source)
                .setLabelRes(R.string.transfer_success)
                .setDescriptionRes(R.string.transfer_failed)
                .build();

        // The flavor is read only at construction, so an instance keeps the builder chosen then.
        // Both builders receive the card permission first and the account permission second.
        sourceFilter = BankFlavor.getCurrent() == BankFlavor.SGB
                ? new SgbRepaymentBuilder(ChannelType.SOURCE,
                data.getTransferFromCardToNotSpecifiedTarget(),
                data.getTransferFromAccountToNotSpecifiedTarget()).build()
                : new RepaymentBuilder(ChannelType.SOURCE,
                data.getTransferFromCardToNotSpecifiedTarget(),
                data.getTransferFromAccountToNotSpecifiedTarget()).build();
    }

    @Override
    public void init(Context context, Bundle metadata) {
        RusToBudgetActivity.start(context, metadata, new DefaultTransferStrategy(buildRequest()),
                null, checkConfig, sourceFilter);
    }

    /**
     * Returns a new request with a fresh map on each call, so every strategy gets its own params
     * holding only type=ru_budget.
     */
    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        Map<String, String> params = new HashMap<>();
        params.put("type", budgetType);
        request.setParams(params);
        return request;
    }

    @Override
    public boolean isEnabled() {
        // Enabled when either the account or the card permission is exactly 1. For example,
        // account 0 and card 1 enables it, while both at 0 disables it.
        return transferData.getTransferFromAccountToNotSpecifiedTarget() == 1 ||
                transferData.getTransferFromCardToNotSpecifiedTarget() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        // Unlike AnotherCardTransfer, this does not call isEnabled; it relies on the source filter
        // alone, which was built from both permission values.
        return entry.matches(sourceFilter);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation operation) {
        // An operation with any specified target is rejected before its params are scanned.
        if (operation.getTargetType() != AccountType.NOT_SPECIFIED) {
            return false;
        }
        // The first param with id "type" and value ru_budget accepts the operation. An empty param
        // list, or one tagged ru_individuals or ru_legals, falls through to false.
        for (OperationParam param : operation.getParams()) {
            if ("type".equals(param.getId()) && budgetType.equals(param.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canStart(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        // Template path: the operation is paired directly with a freshly built request rather than
        // with a DefaultTransferStrategy.
        RusToBudgetActivity.start(context, null,
                new TemplateTransferStrategy(operation, buildRequest()), operation, checkConfig, sourceFilter);

        return true;
    }

    @Override
    public boolean onLaunch(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        // Same launch as canStart, with a CheckedTransferStrategy in place of the template one.
        RusToBudgetActivity.start(context, null,
                new CheckedTransferStrategy(operation, buildRequest()), operation, checkConfig, sourceFilter);

        return true;
    }

}
