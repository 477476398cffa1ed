/*
 * Keeps the parent's account rule unchanged and only widens the card categories.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * Like {@link RepaymentBuilder}, but credit cards may pay too.
 */
public class SgbRepaymentBuilder extends RepaymentBuilder {

    public SgbRepaymentBuilder(ChannelType channel, int cardPermission, int accountPermission) {
        super(channel, cardPermission, accountPermission);
        // This runs after RepaymentBuilder has set DEBIT under the same test. It lists DEBIT again
        // together with CREDIT, so both categories result whether setCategories replaces the
        // earlier setting or adds to it.
        if (cardPermission == 1) {
            setCategories(ItemFilter.AccountType.DEBIT, ItemFilter.AccountType.CREDIT);
        }
    }
}
