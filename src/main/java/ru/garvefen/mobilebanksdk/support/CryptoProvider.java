package ru.garvefen.mobilebanksdk.support;

import java.security.KeyPair;

/**
 * Supplies the device id, a key pair and the string form of its public key, and signs data to a
 * string.
 */
public interface CryptoProvider {

    KeyPair createKeyPair();

    String getPublicKey();

    String getDeviceId();

    String sign(byte[] data);
}
