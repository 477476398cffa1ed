/*
 * Holds one eagerly created registry. Its getSources builds the widest filter: all finance kinds,
 * all card categories and allowAll set to true.
 */
package ru.garvefen.mobilebanksdk.display.source;

import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

/**
 * The money sources a payment may be made from: every card and every finance account (accounts
 * are picked on the selector's accounts page, or through their cards on its linked-accounts page).
 */
public class SourceRegistry {

    private static final SourceRegistry instance = new SourceRegistry();

    public static SourceRegistry getInstance() {
        return instance;
    }

    public ItemFilter getSources() {
        // A new builder is made on every call and nothing is cached, so each caller gets a filter
        // of its own.
        return new ItemFilter.ItemFilterBuilder()
                .setFinanceKinds(ItemFilter.FinanceKind.ALL_FINANCE)
                .setCategories(ItemFilter.AccountType.ALL)
                .setAllowAll(true)
                .build();
    }
}
