/*
 * Builds a receiving-side filter that takes no permission inputs. The channel goes to the parent,
 * and only the CHECKING and DEPOSIT kinds are allowed, unlike SecondaryTransferBuilder's
 * ALL_FINANCE.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * The receiving side of a transfer between own accounts: current and deposit accounts.
 */
public class SecondaryKassaTransferBuilder extends ChannelFilterBuilder {

    public SecondaryKassaTransferBuilder(ChannelType channel) {
        super(channel);
        allowAccounts(ItemFilter.FinanceKind.CHECKING, ItemFilter.FinanceKind.DEPOSIT);
    }
}
