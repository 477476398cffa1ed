/*
 * Keeps a device id and an RSA key pair in storage that the subclass supplies through readBytes
 * and writeBytes, creating each the first time it is read. getPublicKey and sign both go through
 * readOrCreateKey, which generates a whole pair when the requested half is missing, so both halves
 * are written together from one generated pair. Lookups that may create data lock on the class, so
 * concurrent first calls from several threads don't each create their own id or pair.
 */
package ru.garvefen.mobilebanksdk.support;

import android.support.annotation.Nullable;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;

/**
 * Crypto provider over a store of named byte arrays that the subclass keeps: the device id
 * (getDeviceId), and the device's key pair, whose public half is the device key (getPublicKey)
 * and whose private half signs the request stamps (sign). Each is made on first use.
 */
public abstract class ByteStore implements CryptoProvider {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Storage keys; data stored under another key is not found, so a new id or pair would be
     * created.
     */
    private static final String DEVICE_ID = "device_id";
    private static final String PUBLIC_KEY = "device_public_key";
    private static final String PRIVATE_KEY = "device_private_key";

    /**
     * Returns null when nothing is stored under the key.
     */
    protected abstract byte[] readBytes(String key);

    protected abstract void writeBytes(String key, @Nullable byte[] data);

    /**
     * Makes a new key pair and stores it in place of the previous one.
     */
    @Override
    public KeyPair createKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 2048-bit keys give 256-byte signatures, which are 512 hex characters.
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            // getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private
            // key; sign rebuilds the private key from those PKCS#8 bytes.
            writeBytes(PUBLIC_KEY, pair.getPublic().getEncoded());
            writeBytes(PRIVATE_KEY, pair.getPrivate().getEncoded());
            return pair;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getPublicKey() {
        return String.valueOf(Hex.encodeHex(readOrCreateKey(PUBLIC_KEY)));
    }

    @Override
    public String getDeviceId() {
        synchronized (ByteStore.class) {
            byte[] id = readBytes(DEVICE_ID);
            if (id == null) {
                // A random UUID string of 36 characters, stored as UTF-8 bytes and read back
                // unchanged on later calls.
                id = UUID.randomUUID().toString().getBytes(UTF8);
                writeBytes(DEVICE_ID, id);
            }
            return new String(id, UTF8);
        }
    }

    /**
     * Signs the data with the device's private key; the signature in hex is URL safe.
     */
    @Override
    public String sign(byte[] data) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            // Reading the private half may generate the pair first, which also replaces the stored
            // public key.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(readOrCreateKey(PRIVATE_KEY))));
            signature.update(data);
            return String.valueOf(Hex.encodeHex(signature.sign()));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] readOrCreateKey(String key) {
        synchronized (ByteStore.class) {
            // If only one half is missing, a whole new pair is written, so getPublicKey returns a
            // different key afterwards.
            if (readBytes(key) == null) {
                createKeyPair();
            }
            // The key is read again rather than taken from the new pair, so the result is always
            // the stored bytes.
            return readBytes(key);
        }
    }
}
