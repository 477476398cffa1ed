/*
 * Filters and searches lists of Account objects: removeInactive strips from the given list every
 * account whose active status is not YES, and findById returns the first non-null account whose id
 * matches.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Account;

/**
 * Operations on {@link Account} lists
 */
public class AccountListUtils {

    /**
     * Changes the caller's list in place through its iterator and returns that same list; the list
     * must be non-null and support Iterator.remove.
     */
    public static List<Account> removeInactive(List<Account> accounts) {
        Iterator<Account> it = accounts.iterator();

        while (it.hasNext()) {
            Account account = it.next();

            if (!isActive(account)) it.remove();
        }

        return accounts;
    }

    private static boolean isActive(Account account) {
        return account.getActive() == Account.ActiveStatus.YES;
    }

    @Nullable
    public static Account findById(String id, List<Account> accounts) {

        // A null list, an empty list or a null id gives null instead of throwing.
        if (accounts == null || accounts.isEmpty() || id == null) return null;

        for (Account account : accounts) {
            if (account != null && id.equals(account.getId())) return account;
        }

        return null;
    }
}
