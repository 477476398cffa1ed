/*
 * Reuses TransferBuilder's permission handling, then narrows the account finance kinds to
 * CHECKING.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * Like {@link TransferBuilder}, but the accounts are current (checking) accounts only.
 */
public class KassaTransferBuilder extends TransferBuilder {

    public KassaTransferBuilder(ChannelType channel, int cardPermission, int accountPermission) {
        super(channel, cardPermission, accountPermission);
        // This is the same test the parent uses before its allowAccounts call, so it runs only
        // when that call ran. Any value other than 1 leaves no account rule at all.
        if (accountPermission == 1) {
            setFinanceKinds(ItemFilter.FinanceKind.CHECKING);
        }
    }
}
