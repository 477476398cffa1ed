/*
 * Offers a transfer to a person with no specified target account, handing all screen setup to
 * TransferPersonActivity instead of passing strategies, resources or filters. Availability comes
 * from the card and account not-specified-target permissions. Menu visibility is decided from the
 * entry's payload type rather than from an item filter. canStart and onLaunch both check
 * canStartWith first, then open the activity through its template or its recent entry point.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.TransferPersonActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class PersonTransfer extends TransferFacility {

    public PersonTransfer(@NonNull OperationPermissions data, @StringRes int menuName) {
        super(data, menuName, R.drawable.transfer_person,
                R.string.transfer_details_peson_title, -1);
    }

    @Override
    public void init(Context context, Bundle metadata) {
        // Only the bundle is forwarded; no strategy or operation is prepared here.
        TransferPersonActivity.start(context, metadata);
    }

    @Override
    public boolean isEnabled() {
        return transferData.getTransferFromAccountToNotSpecifiedTarget() == 1 ||
                transferData.getTransferFromCardToNotSpecifiedTarget() == 1;
    }

    @Override
    public boolean isVisible(@NonNull MenuEntry entry) {
        // A card entry shows only while the card permission is 1, and an account entry only while
        // the account permission is 1. For example, card 1 and account 0 shows card entries and
        // hides account ones; any other payload is always hidden.
        return ((transferData.getTransferFromCardToNotSpecifiedTarget() == 1)
                && entry.getPayload() == AccountType.CARD)
                || ((transferData.getTransferFromAccountToNotSpecifiedTarget() == 1)
                && entry.getPayload() == AccountType.ACCOUNT);
    }

    @Override
    public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override
    public boolean canStartWith(@NonNull TransferOperation operation) {
        // Operations with any specified target are rejected before params are scanned.
        if (operation.getTargetType() != AccountType.NOT_SPECIFIED) {
            return false;
        }
        // Accepts on the first param with id "id" and value "0". The "type" param checked by
        // IndividualTransfer, which uses the same title and icon, is not examined here.
        for (OperationParam param : operation.getParams()) {
            if (param.getId().equals("id")
                    && "0".equals(param.getValue())) {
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

        // Template entry point; onLaunch opens the same kind of operation through startRecent
        // instead.
        TransferPersonActivity.startWithTemplate(context, operation);

        return true;
    }

    @Override
    public boolean onLaunch(Context context, TransferOperation operation) {
        if (!canStartWith(operation)) {
            return false;
        }

        TransferPersonActivity.startRecent(context, operation);

        return true;
    }

}
