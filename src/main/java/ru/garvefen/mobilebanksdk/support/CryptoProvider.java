package ru.garvefen.mobilebanksdk.support;

import java.security.KeyPair;

/**
 * Supplies a key pair and string forms of its keys, and encrypts data to a string.
 */
public interface CryptoProvider {

    KeyPair createKeyPair();

    String getPublicKey();

    String getPrivateKey();

    String encrypt(byte[] data);
}
