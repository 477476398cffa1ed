/*
 * Menu facility for government transfers whose target type is not specified. It is enabled when
 * either not-specified-target permission is 1, and it shows only on the card or account entries
 * that the matching permission allows. Saved operations are recognised by a parameter with id "id"
 * and value 2 and open in TransferGovernmentActivity from a template or as a recent operation.
 * init opens the activity blank from the extras.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.TransferGovernmentActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class TransferGovernment extends TransferFacility {

    public TransferGovernment(@NonNull OperationPermissions p, @StringRes int name) {
        // Passes -1 where other facilities pass a description string id.
        super(p, name,
              R.drawable.transfer_government,
              R.string.transfer_details_other_title,
              -1);
    }

    @Override public void init(Context ctx, Bundle extras) {
        TransferGovernmentActivity.start(ctx, extras);
    }

    @Override public boolean isEnabled() {
        final int fromAccount = transferData.getTransferFromAccountToNotSpecifiedTarget();
        final int fromCard = transferData.getTransferFromCardToNotSpecifiedTarget();
        return fromAccount == 1 || fromCard == 1;
    }

    @Override public boolean isVisible(@NonNull MenuEntry e) {
        final int c = transferData.getTransferFromCardToNotSpecifiedTarget();
        final int a = transferData.getTransferFromAccountToNotSpecifiedTarget();
        // The payload must be CARD with the card permission at 1, or ACCOUNT with the account
        // permission at 1. With c 0 and a 1, only account entries show.
        return (c == 1 && e.getPayload() == AccountType.CARD) || (a == 1 && e.getPayload() == AccountType.ACCOUNT);
    }

    @Override public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override public boolean canStartWith(@NonNull TransferOperation t) {
        if (t.getTargetType() == AccountType.NOT_SPECIFIED) {
            for (OperationParam p : t.getParams()) {
                // Returns at the first "id" parameter whose value is 2, since value 1 is the one
                // TransferEntity accepts. An empty list or another target type gives false.
                if (p.getId().equals("id") && "2".equals(p.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override public boolean canStart(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferGovernmentActivity.startWithTemplate(ctx, t);
            return true;
        }
        return false;
    }

    @Override public boolean onLaunch(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferGovernmentActivity.startRecent(ctx, t);
            return true;
        }
        return false;
    }

}
