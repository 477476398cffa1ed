/*
 * Builds the filter for credit accounts: the channel goes to the one-argument parent constructor,
 * and then allowAccounts admits only the CREDIT account kind.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * Credit accounts, linked to cards of any type.
 */
public class CreditBuilder extends ChannelFilterBuilder {

    public CreditBuilder(ChannelType channel) {
        super(channel);
        allowAccounts(ItemFilter.FinanceKind.CREDIT);
    }
}
