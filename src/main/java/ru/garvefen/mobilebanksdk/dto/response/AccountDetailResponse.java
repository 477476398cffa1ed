/*
 * Response wrapping a single Account, with a one-hour cache lifetime constant taken from
 * CacheDurations.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.config.CacheDurations;
import ru.garvefen.mobilebanksdk.dto.common.Account;

public class AccountDetailResponse extends MainResponse {

    public static final long EXPIRE_TIME = CacheDurations.hour;
    /**
     * Package-private with no default, so it is null until set.
     */
    Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
