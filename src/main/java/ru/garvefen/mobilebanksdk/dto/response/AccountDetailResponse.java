package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.config.CacheDurations;
import ru.garvefen.mobilebanksdk.dto.common.AccountInfo;

public class AccountDetailResponse extends MainResponse {

    /**
     * Cache lifetime for this response, taken from CacheDurations.hour.
     */
    public static final long EXPIRE_TIME = CacheDurations.hour;
    AccountInfo account;

    public AccountInfo getAccount() {
        return account;
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }
}
