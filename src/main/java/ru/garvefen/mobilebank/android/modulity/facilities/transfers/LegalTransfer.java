/*
 * Offers a transfer to a legal entity with no specified target account, tagging each request it
 * builds with type=ru_legals. The legalType field is read by both buildRequest and canStartWith,
 * so one string links the requests built here to the stored operations this facility accepts. The
 * constructor prepares the screen resources and a source filter, using a different builder for the
 * SGB flavor, from both not-specified-target permissions. Every entry point opens
 * RusToLegalActivity with those objects. init passes the bundle and no operation; canStart and
 * onLaunch pass the operation in a template or checked strategy.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.RusToLegalActivity;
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

public class LegalTransfer extends TransferFacility {

    /**
     * The tag shared by outgoing requests and by the check on stored operations.
     */
    private final String legalType = "ru_legals";

    private OperationResources checkConfig;
    private final ItemFilter sourceFilter;

    public LegalTransfer(@NonNull OperationPermissions data, @StringRes int menuName) {
        super(data, menuName, R.drawable.transfers_ur,
                R.string.transfer_details_entity_title, -1);

        // Assigned once here and reused by init, canStart and onLaunch.
        checkConfig = new OperationResources.Builder()
                .setTitleRes(R.string.transfer_activity_title)
                .setSubtitleRes(R.string.transfer_details_entity_title)
                .setIconRes(R.drawable.transfers_ur)
                .setMessageRes(R.string.transfer_confirmation_desc)
                .setHintRes(R.string.source_transfer)
                .setButtonRes(R.string.select_source_for_source)
                .setLabelRes(R.string.transfer_success)
                .setDescriptionRes(R.string.transfer_failed)
                .build();

        // BankFlavor is read only now, so the builder is fixed for this instance's lifetime. Both
        // builders take the card permission, then the account permission.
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
        RusToLegalActivity.start(context, metadata, new DefaultTransferStrategy(buildRequest()),
                null, checkConfig, sourceFilter);
    }

    /**
     * A new request and map on every call, carrying only type=ru_legals, so no two launches share
     * the same params object.
     */
    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        Map<String, String> params = new HashMap<>();
        params.put("type", legalType);
        request.setParams(params);
        return request;
    }

    @Override
    public boolean isEnabled() {
        // True if the account or the card permission equals 1. For example, card 0 and account 1
        // gives true.
        return transferData.getTransferFromAccountToNotSpecifiedTarget() == 1 ||
                transferData.getTransferFromCardToNotSpecifiedTarget() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        // Relies only on the source filter, without the isEnabled check used by
        // AnotherCardTransfer.
        return entry.matches(sourceFilter);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation operation) {
        // An operation with a specified target is refused at once, before its params are scanned.
        if (operation.getTargetType() != AccountType.NOT_SPECIFIED) {
            return false;
        }
        // The first param with id "type" and value ru_legals accepts the operation. An operation
        // tagged ru_budget or ru_individuals, or one with no params, returns false.
        for (OperationParam param : operation.getParams()) {
            if ("type".equals(param.getId()) && legalType.equals(param.getValue())) {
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

        // Template launch pairs the operation with a freshly tagged request rather than a
        // DefaultTransferStrategy.
        RusToLegalActivity.start(context, null,
                new TemplateTransferStrategy(operation, buildRequest()), operation, checkConfig, sourceFilter);

        return true;
    }

    @Override
    public boolean onLaunch(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        // Mirrors canStart, but wraps the operation in a CheckedTransferStrategy.
        RusToLegalActivity.start(context, null,
                new CheckedTransferStrategy(operation, buildRequest()), operation, checkConfig, sourceFilter);

        return true;
    }

}
