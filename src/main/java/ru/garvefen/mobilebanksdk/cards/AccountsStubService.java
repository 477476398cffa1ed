/*
 * Builds a stub accounts response from the shared fake storage, marks it successful, and returns
 * what the JSON mapper's map produces from it.
 */
package ru.garvefen.mobilebanksdk.cards;

import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class AccountsStubService {
    public AccountsResponse getAccounts() {
        AccountsResponse accountsResponse = new AccountsResponse();
        accountsResponse.setAccounts(FakeWebServiceStorage.getInstance().getAccounts());
        // The result is set after the accounts are filled in, so the returned object always
        // reports code 0.
        StubResponses.applySuccess(accountsResponse);
        return JsonMapper.getInstance().map(accountsResponse);
    }
}
