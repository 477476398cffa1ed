/*
 * Builds the payment-source filter from two permission flags. Each flag is compared only with 1,
 * so 0, 2 or a negative value all mean no right.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * Where money paid out of the bank comes from, by the user's rights: debit cards when the card
 * right is 1, current (checking) accounts when the account right is 1.
 */
public class RepaymentBuilder extends ChannelFilterBuilder {

    public RepaymentBuilder(ChannelType channel, int cardPermission, int accountPermission) {
        // The parent always gets false here, whatever cardPermission is. SgbRepaymentBuilder
        // relies on this constructor running first.
        super(channel, false);
        if (cardPermission == 1) {
            setCategories(ItemFilter.AccountType.DEBIT);
        }
        if (accountPermission == 1) {
            allowAccounts(ItemFilter.FinanceKind.CHECKING);
        }
    }
}
