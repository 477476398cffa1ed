/*
 * Each call returns a new SecureByteStore as the CryptoProvider.
 */
package ru.garvefen.mobilebanksdk.support;

import ru.garvefen.mobilebanksdk.storage.SecureByteStore;

public class CryptoProviderFactory {

    public static CryptoProvider create() {
        return new SecureByteStore();
    }
}
