/*
 * Offers a transfer to an individual with no specified target account, tagging each request it
 * builds with the parameter type=ru_individuals. One field, individualType, feeds both
 * buildRequest and canStartWith, so requests created here and stored operations agree on the tag.
 * The constructor fixes the screen resources and a source filter chosen by BankFlavor from the two
 * not-specified-target permissions. init, canStart and onLaunch each open RusToIndividualActivity
 * with those shared objects. init passes the bundle and no operation; the other two pass the
 * operation wrapped in a template or a checked strategy.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.RusToIndividualActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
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

public class IndividualTransfer extends TransferFacility {

    /**
     * The tag written into outgoing requests and looked for in stored operations; it is kept in
     * one place so the two stay in step.
     */
    private final String individualType = "ru_individuals";

    private final OperationResources checkConfig;
    private final ItemFilter sourceFilter;

    public IndividualTransfer(@NonNull OperationPermissions data, @StringRes int menuName) {
        super(data, menuName, R.drawable.transfer_person,
                R.string.transfer_details_peson_title, -1);

        // Built once and passed unchanged to every launch of RusToIndividualActivity.
        checkConfig = new OperationResources.Builder()
                .setTitleRes(R.string.transfer_activity_title)
                .setSubtitleRes(R.string.transfer_details_peson_title)
                .setIconRes(R.drawable.transfer_person)
                .setMessageRes(R.string.transfer_confirmation_desc)
                .setHintRes(R.string.source_transfer)
                .setButtonRes(R.string.select_source_for_source)
                .setLabelRes(R.string.transfer_success)
                .setDescriptionRes(R.string.transfer_failed)
                .build();

        // Chosen once when the instance is created; a later change of BankFlavor does not affect
        // an existing instance. Card permission goes first, account permission second.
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
        RusToIndividualActivity.start(context, metadata, new DefaultTransferStrategy(buildRequest()),
                null, checkConfig, sourceFilter);
    }

    /**
     * Each call creates a separate request and map, so launches do not share params; the map holds
     * only type=ru_individuals.
     */
    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        Map<String, String> params = new HashMap<>();
        params.put("type", individualType);
        request.setParams(params);
        return request;
    }

    @Override
    public boolean isEnabled() {
        // Either permission at exactly 1 enables this facility; a value such as 2 counts as
        // disabled.
        return transferData.getTransferFromAccountToNotSpecifiedTarget() == 1 ||
                transferData.getTransferFromCardToNotSpecifiedTarget() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        // Does not consult isEnabled; the result comes only from the source filter built from both
        // permissions.
        return entry.matches(sourceFilter);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation operation) {
        // Operations aimed at a specified target are rejected before any params are read.
        if (operation.getTargetType() != AccountType.NOT_SPECIFIED) {
            return false;
        }
        // Returns true on the first param with id "type" and value ru_individuals. A list holding
        // only type=ru_budget, or an empty list, ends in false.
        for (OperationParam param : operation.getParams()) {
            if ("type".equals(param.getId()) && individualType.equals(param.getValue())) {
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

        // The template strategy takes the operation and a fresh tagged request; no
        // DefaultTransferStrategy is involved on this path.
        RusToIndividualActivity.start(context, null,
                new TemplateTransferStrategy(operation, buildRequest()), operation, checkConfig, sourceFilter);

        return true;
    }

    @Override
    public boolean onLaunch(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        // Identical to canStart, apart from the CheckedTransferStrategy wrapper.
        RusToIndividualActivity.start(context, null,
                new CheckedTransferStrategy(operation, buildRequest()), operation, checkConfig, sourceFilter);

        return true;
    }

}
