/*
 * Registers a JCA provider named AndroidKeyStore whose key pair generator, key store and OAEP
 * cipher share one static map from alias to key pair. Generator makes a 2048-bit JDK RSA pair
 * under the alias taken from the KeyGenParameterSpec. Store hands out the private key wrapped in
 * StoredKey and the public key inside a minimal certificate. OaepCipher accepts only a StoredKey
 * and unwraps it into a JDK cipher. install must run before use and empties the map each time.
 */
package ru.garvefen.mobilebank.android;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * The phone's "AndroidKeyStore", which Robolectric lacks: key pairs generated under an alias and
 * kept in memory, their public key behind a certificate. As on the phone, a private key stays in
 * the store: only the store's own RSA/OAEP cipher takes it, with the phone's default of SHA-1 for
 * MGF1. Installed by the tests that use the fingerprint login.
 */
public final class DeviceKeyStore extends Provider {
    /**
     * Maps each alias to its key pair; it is static so that every instance the JCA creates sees
     * the same keys, it lives as long as the JVM, and install clears it.
     */
    static final Map<String, KeyPair> KEYS = new HashMap<>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", 1.0, "Stand-in for the phone's key store");
        // The JCA creates these classes by name through their public no-argument constructors,
        // which is why they are public static nested classes.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
        // Registered under the full transformation name, so a lookup of exactly that name finds
        // this cipher.
        put("Cipher.RSA/ECB/OAEPWithSHA-256AndMGF1Padding", OaepCipher.class.getName());
    }

    /** A private key that only this store's cipher can use. */
    static final class StoredKey implements PrivateKey {
        /**
         * The JDK private key that OaepCipher unwraps.
         */
        final PrivateKey key;

        StoredKey(PrivateKey key) {
            this.key = key;
        }

        @Override
        public String getAlgorithm() {
            return "RSA";
        }

        @Override
        public String getFormat() {
            // No format and no encoding, so the key material can't be exported through this
            // object.
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    public static final class OaepCipher extends CipherSpi {
        /**
         * A new JDK cipher created at each init; the other methods delegate to it and need init to
         * have run first.
         */
        private Cipher cipher;

        /**
         * Mode and padding are fixed by the registered name, so these calls change nothing.
         */
        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        /**
         * No IV and no parameters are reported; the OAEP settings stay inside the wrapped cipher.
         */
        @Override
        protected byte[] engineGetIV() {
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return null;
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                // Passes on to the spec overload with no spec, which picks the default OAEP
                // settings; a parameter error there is reported as a key error.
                engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            // A public key, or any key other than a StoredKey, is refused, so this cipher works
            // only with keys read back from Store.
            if (!(key instanceof StoredKey)) {
                throw new InvalidKeyException("Not a key of this store");
            }
            try {
                // SunJCE's generic OAEP transformation, whose digests come from the spec passed to
                // init.
                cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "SunJCE");
            } catch (GeneralSecurityException e) {
                throw new InvalidKeyException(e);
            }
            // Given parameters pass through unchanged; without them, OAEP uses SHA-256 with MGF1
            // over SHA-1 and the default label.
            cipher.init(opmode, ((StoredKey) key).key, params != null ? params
                    : new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException {
            // The AlgorithmParameters are not read; init runs with the default OAEP settings
            // above.
            engineInit(opmode, key, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return cipher.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException {
            return cipher.update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws IllegalBlockSizeException, BadPaddingException {
            // update and doFinal pass straight through to the wrapped cipher.
            return cipher.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, len, output, outputOffset);
        }
    }

    /** Adds the key store to the JVM's providers, empty. */
    public static void install() {
        // Emptied on every call, so each test starts with no keys even when the provider was added
        // earlier in the same JVM.
        KEYS.clear();
        // Added only once; addProvider appends it after the JDK's own providers.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new DeviceKeyStore());
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        /**
         * Taken from the spec in initialize and used by generateKeyPair as the map key.
         */
        private String alias;

        /**
         * A key size alone is ignored; pairs are always 2048 bits.
         */
        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted; any other spec type fails the cast.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // A real RSA pair from SunRsaSign, 2048 bits whatever the spec asked for; it
                // replaces any pair already stored under the alias.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                KEYS.put(alias, pair);
                // The pair returned here holds the plain private key; only keys read back through
                // Store come wrapped.
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A view over KEYS: entries appear only through Generator, and nothing is written to or read
     * from a stream.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // A new wrapper on each call; the password is ignored, and an unknown alias gives
            // null.
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : new StoredKey(pair.getPrivate());
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            // A certificate of type X.509 whose encoding is just the public key's encoded form;
            // both verify methods accept any key.
            return pair == null ? null : new Certificate("X.509") {
                @Override
                public byte[] getEncoded() {
                    return pair.getPublic().getEncoded();
                }

                @Override
                public void verify(PublicKey key) {
                }

                @Override
                public void verify(PublicKey key, String sigProvider) {
                }

                @Override
                public String toString() {
                    return alias;
                }

                @Override
                public PublicKey getPublicKey() {
                    return pair.getPublic();
                }
            };
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            // A chain holding that one certificate, or null for an unknown alias.
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // The date is the moment of the query, not of key creation.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Keys can't be imported; they come only from Generator.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Removes the pair, so later lookups of the alias give null.
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every alias holds a key pair, so every alias is a key entry and none is a
            // certificate entry.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
