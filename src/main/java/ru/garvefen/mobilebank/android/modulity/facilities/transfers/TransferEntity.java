/*
 * Menu facility for entity transfers whose target type is not specified. It is enabled and shown
 * according to the two not-specified-target permissions. Saved operations are recognised by a
 * parameter with id "id" and value 1, and TransferGovernment uses the same scheme with value 2.
 * Recognised operations open TransferEntityActivity from a template or as a recent operation,
 * while init opens it blank from the extras.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.TransferEntityActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class TransferEntity extends TransferFacility {

    public TransferEntity(@NonNull OperationPermissions p, @StringRes int name) {
        // Passes -1 where other facilities pass a description string id.
        super(p, name,
              R.drawable.transfers_ur,
              R.string.transfer_details_entity_title,
              -1);
    }

    @Override public void init(Context ctx, Bundle extras) {
        TransferEntityActivity.start(ctx, extras);
    }

    @Override public boolean isEnabled() {
        final int fromAccount = transferData.getTransferFromAccountToNotSpecifiedTarget();
        final int fromCard = transferData.getTransferFromCardToNotSpecifiedTarget();
        return fromAccount == 1 || fromCard == 1;
    }

    @Override public boolean isVisible(@NonNull MenuEntry e) {
        final int c = transferData.getTransferFromCardToNotSpecifiedTarget();
        final int a = transferData.getTransferFromAccountToNotSpecifiedTarget();
        // A card entry needs the card permission and an account entry needs the account
        // permission. With c 1 and a 0, only card entries show, and an entry with any other
        // payload never shows.
        return (c == 1 && e.getPayload() == AccountType.CARD) || (a == 1 && e.getPayload() == AccountType.ACCOUNT);
    }


    @Override public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override public boolean canStartWith(@NonNull TransferOperation t) {
        if (t.getTargetType() == AccountType.NOT_SPECIFIED) {
            for (OperationParam p : t.getParams()) {
                // Scans the params in order and returns at the first "id" parameter whose value is
                // 1. An empty list or another target type gives false, and a null value fails the
                // test without an exception.
                if (p.getId().equals("id") && "1".equals(p.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override public boolean canStart(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferEntityActivity.startWithTemplate(ctx, t);
            return true;
        }
        return false;
    }

    @Override public boolean onLaunch(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferEntityActivity.startRecent(ctx, t);
            return true;
        }
        return false;
    }

}
