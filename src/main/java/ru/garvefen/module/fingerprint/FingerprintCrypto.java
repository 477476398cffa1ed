/*
 * Encrypts a string with an RSA key pair kept in the Android key store under one alias, and
 * decrypts it with a cipher unlocked by fingerprint authentication. The key store, key pair
 * generator and cipher are static fields shared by all calls, so encrypt and createCryptoObject
 * each reload the store and recreate and reinitialise the cipher before using it. Decryption takes
 * two steps: createCryptoObject hands the decrypt-mode cipher to the fingerprint prompt, and
 * decrypt runs the cipher returned after authentication. Failures are printed and become null or
 * false.
 */
package ru.garvefen.module.fingerprint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintCrypto {

	private static KeyStore keyStore;
	private static KeyPairGenerator keyPairGenerator;
	private static Cipher cipher;

	/**
	 * Calls generateKey on every call, then loads the store, builds the cipher and initialises it
	 * with the public key. Returns Base64 text without line breaks, or null if any step fails. The
	 * text becomes bytes in the platform default charset, so decrypt must run under the same
	 * charset.
	 */
	public static String encrypt(String plain) {
		String encryptedPswd = null;
		try {
			generateKey();
			if (initialize() && initCipher(Cipher.ENCRYPT_MODE))
				encryptedPswd = Base64.encodeToString(cipher.doFinal(plain.getBytes()), Base64.NO_WRAP);
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
		}
		return encryptedPswd;
	}

	/**
	 * Uses the cipher passed in, normally the one from the authenticated crypto object, not the
	 * static field. Only cipher failures are turned into null.
	 */
	public static String decrypt(String encrypted, Cipher cipher) {
		String decryptedPswd = null;
		try {
			byte[] input = Base64.decode(encrypted, Base64.NO_WRAP);
			decryptedPswd = new String(cipher.doFinal(input));
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
		}
		return decryptedPswd;
	}

	private static boolean initialize() {
		return loadKeyStore() && createCipher() && hasPinKey();
	}

	private static boolean loadKeyStore() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
		} catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean createKeyPairGenerator() {
		try {
			keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@SuppressLint("GetInstance")
	private static boolean createCipher() {
		try {
			cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private static boolean hasPinKey() {
		try {
			// A missing alias triggers key generation, so this is false only when the lookup or
			// the generation fails.
			if (!keyStore.containsAlias("key_for_pin")) {
				return generateKey();
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean generateKey() {
		if (createKeyPairGenerator()) {
			try {
				keyPairGenerator.initialize(
						new KeyGenParameterSpec.Builder("key_for_pin",
								KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
								.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
								.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
								.setUserAuthenticationRequired(true)
								.build());
				keyPairGenerator.generateKeyPair();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	private static boolean initCipher(int mode) {
		try {
			keyStore.load(null);

			switch (mode) {
				case Cipher.ENCRYPT_MODE:
					initEncryptCipher(mode);
					break;

				case Cipher.DECRYPT_MODE:
					initDecryptCipher(mode);
					break;

				default:
					return false;
			}
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			// A key invalidated, for example when new fingerprints are enrolled, is deleted so
			// that the next initialize generates a fresh one; this call still returns false.
			deleteKey();
		} catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException
				| InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void initDecryptCipher(int mode)
			throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException {
		PrivateKey key = (PrivateKey) keyStore.getKey("key_for_pin", null);
		cipher.init(mode, key);
	}

	private static void initEncryptCipher(int mode)
			throws KeyStoreException, InvalidKeySpecException, NoSuchAlgorithmException, InvalidKeyException,
			InvalidAlgorithmParameterException {
		PublicKey publicKey = keyStore.getCertificate("key_for_pin").getPublicKey();
		// Rebuilds the public key from its X.509 encoding, which gives a plain key object rather
		// than the key store's own. The OAEP parameters are stated explicitly: SHA-256 as the
		// message digest and SHA-1 for MGF1.
		PublicKey key = KeyFactory.getInstance(publicKey.getAlgorithm())
				.generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
		OAEPParameterSpec spec = new OAEPParameterSpec(KeyProperties.DIGEST_SHA256, "MGF1",
				MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
		cipher.init(mode, key, spec);
	}

	private static void deleteKey() {
		if (loadKeyStore()) {
			try {
				keyStore.deleteEntry("key_for_pin");
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		}
	}

	@Nullable
	public static FingerprintManager.CryptoObject createCryptoObject() {
		// Null when the store, cipher or key cannot be prepared or the key was invalidated.
		// Otherwise the shared cipher, in decrypt mode, is wrapped for the fingerprint prompt.
		return initialize() && initCipher(Cipher.DECRYPT_MODE) ? new FingerprintManager.CryptoObject(cipher) : null;
	}
}
