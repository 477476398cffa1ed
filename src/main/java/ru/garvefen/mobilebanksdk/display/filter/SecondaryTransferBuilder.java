/*
 * Builds a receiving-side filter that takes no permissions. Every account kind is admitted through
 * ALL_FINANCE, and the channel goes to the one-argument parent constructor.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * The receiving side of a transfer between own accounts: accounts of every kind.
 */
public class SecondaryTransferBuilder extends ChannelFilterBuilder {

    public SecondaryTransferBuilder(ChannelType channel) {
        super(channel);
        allowAccounts(ItemFilter.FinanceKind.ALL_FINANCE);
    }
}
