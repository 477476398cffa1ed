/*
 * Menu facility for transfers to another bank, restricted to KZT checking accounts. One filter is
 * built per instance and reused in two places: it decides which menu entries show the facility,
 * and it is handed to every start of KAZTransferAnotherBankActivity, so the menu and the activity
 * apply the same filter. init opens a blank form from the extras. canStart opens a template form
 * and onLaunch opens a recent-operation form, both only for operations whose subtype is
 * TRANSFER_KASSA_ANOTHER_BANK.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.android.activity.transfer.KAZTransferAnotherBankActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CurrencyCode;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class TransferAnotherBank extends TransferFacility {

    /**
     * An entry passes only if it is a checking account and its currency is KZT; both conditions
     * are set on the same builder.
     */
    private final ItemFilter kztMatcher = new ItemFilter.ItemFilterBuilder()
            .setFinanceKinds(new ItemFilter.FinanceKind[]{ItemFilter.FinanceKind.CHECKING})
            .setCurrencies(new CurrencyCode[]{CurrencyCode.KZT})
            .build();

    public TransferAnotherBank(@NonNull OperationPermissions p, @StringRes int name) {
        super(p, name,
              R.drawable.transfer_government,
              R.string.transfer_another_bank_title,
              R.string.transfer_another_bank_description);
    }

    @Override
    public void init(Context ctx, Bundle extras) {
        KAZTransferAnotherBankActivity.start(ctx, extras, kztMatcher);
    }

    @Override
    public boolean isEnabled() {
        // Enabled when either permission equals exactly 1, and any other value counts as off, so
        // fromAccount 0 with fromCard 1 still gives true.
        final int fromAccount = transferData.getTransferFromAccountToNotSpecifiedTarget();
        final int fromCard = transferData.getTransferFromCardToNotSpecifiedTarget();
        return fromAccount == 1 || fromCard == 1;
    }

    @Override public boolean isVisible(@NonNull MenuEntry e) {
        return e.matches(kztMatcher);
    }

    @Override public boolean isCompatible(@NonNull MenuEntry entry) {
        return false;
    }

    @Override public boolean canStartWith(@NonNull TransferOperation t) {
        return t.getOperationSubtype() == OperationSubtype.TRANSFER_KASSA_ANOTHER_BANK;
    }

    /**
     * Returns false and opens nothing when the subtype test fails.
     */
    @Override public boolean canStart(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            KAZTransferAnotherBankActivity.startWithTemplate(ctx, t, kztMatcher);
            return true;
        }
        return false;
    }

    @Override public boolean onLaunch(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            KAZTransferAnotherBankActivity.startRecent(ctx, t, kztMatcher);
            return true;
        }
        return false;
    }

}
