/*
 * Checks and stores the app PIN held in FakeWebServiceStorage, which is the only shared state
 * here. storePassword overwrites the PIN unconditionally, while verifyPassword stores the PIN
 * passed on first use.
 */
package ru.garvefen.mobilebanksdk.cards;

import ru.garvefen.mobilebanksdk.dto.response.LoginResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

/**
 * Обслуживает запросы, связанные с паролем в приложении.
 */

public class PasswordService {

    public MainResponse verifyPassword(String pinCode) {
        MainResponse response = StubResponses.createMainResponse();
        // With no stored PIN (null or empty), the passed PIN is saved and
        // DEVICE_CONFIRMATION_REQUIRED is returned. For example, a first call with "1111" stores
        // it, and a later call with "2222" gets result 121.
        if (FakeWebServiceStorage.getInstance().getPinCode() == null || FakeWebServiceStorage.getInstance().getPinCode().isEmpty()) {
            response.setResult(LoginResponse.DEVICE_CONFIRMATION_REQUIRED);
            FakeWebServiceStorage.getInstance().setPinCode(pinCode);
        } else {

            if (!FakeWebServiceStorage.getInstance().getPinCode().equals(pinCode)) {
                response.setResult(121);
            }
        }

        // This check runs last, so the PIN "666666q" yields 134 even when a branch above already
        // set a result or saved it as the new PIN.
        if ("666666q".equals(pinCode)) // special case for a different result
            response.setResult(134);

        return response;
    }

    public MainResponse storePassword(String password) {
        FakeWebServiceStorage.getInstance().setPinCode(password);
        return StubResponses.createMainResponse();
    }
}
