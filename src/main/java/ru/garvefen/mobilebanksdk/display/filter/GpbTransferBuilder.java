/*
 * Builds a credit-only filter. The parent gets the channel and false, and then both the card
 * categories and the account kinds are set to CREDIT.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * A credit card, or a credit account linked to one.
 */
public class GpbTransferBuilder extends ChannelFilterBuilder {

    public GpbTransferBuilder(ChannelType channel) {
        super(channel, false);
        setCategories(ItemFilter.AccountType.CREDIT);
        allowAccounts(ItemFilter.FinanceKind.CREDIT);
    }
}
