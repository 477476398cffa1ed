/*
 * Configures an ItemFilter builder with a channel type, card categories and, for accounts, finance
 * kinds. The public constructor builds the standard filter, while subclasses choose pieces through
 * the protected constructor and allowAccounts.
 */
package ru.garvefen.mobilebanksdk.display.filter;

import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * Item filter of one side (channel) of a transfer: the user's own cards, and for the ACCOUNT
 * channel the accounts linked to them too. The other builders of this package start from here.
 * Accounts are picked through the cards they are linked to, so a filter that offers accounts lets
 * their cards through as well.
 */
public class ChannelFilterBuilder extends ItemFilter.ItemFilterBuilder {

    public ChannelFilterBuilder(ChannelType channel) {
        this(channel, true);
        // Runs after the delegated constructor, so the ACCOUNT channel gets all card categories as
        // well as accounts of every finance kind.
        if (channel == ChannelType.ACCOUNT) {
            allowAccounts(ItemFilter.FinanceKind.ALL_FINANCE);
        }
    }

    protected ChannelFilterBuilder(ChannelType channel, boolean cards) {
        setChannelType(channel);
        // Passing false lets a subclass leave the card categories unset.
        if (cards) {
            setCategories(ItemFilter.AccountType.ALL);
        }
    }

    /**
     * Accounts of the given kinds, on the accounts and linked-accounts pages.
     */
    protected void allowAccounts(ItemFilter.FinanceKind... kinds) {
        setAccountsAllowed(true);
        setFinanceKinds(kinds);
        setAllowAll(true);
    }
}
