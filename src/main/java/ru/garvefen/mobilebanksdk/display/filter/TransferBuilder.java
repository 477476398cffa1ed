/*
 * Turns the two permission flags into filter settings; each flag counts only when it equals 1.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * One side of a transfer by the user's rights: own cards when the card right is 1, accounts of
 * every kind when the account right is 1.
 */
public class TransferBuilder extends ChannelFilterBuilder {

    public TransferBuilder(ChannelType channel, int cardPermission, int accountPermission) {
        // The card right reaches the parent as a boolean, so 0, 2 or -1 all give false.
        super(channel, cardPermission == 1);
        if (accountPermission == 1) {
            allowAccounts(ItemFilter.FinanceKind.ALL_FINANCE);
        }
    }
}
