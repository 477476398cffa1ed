/*
 * Response carrying a list of accounts plus a one-hour cache lifetime constant taken from
 * CacheDurations.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.config.CacheDurations;
import ru.garvefen.mobilebanksdk.dto.common.Account;

public class AccountsResponse extends MainResponse {
    public static final long EXPIRE_TIME = CacheDurations.hour;

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    /**
     * Starts as the immutable empty list, so the getter never returns null before a set, but
     * adding to it without calling the setter throws UnsupportedOperationException.
     */
    private List<Account> accounts = Collections.emptyList();
}
