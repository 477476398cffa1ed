/*
 * Loads the release or the test trust store from a raw resource as a BKS KeyStore. Each call reads
 * the resource again and returns a new store.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.Context;
import android.support.annotation.RawRes;

import java.io.InputStream;
import java.security.KeyStore;

import ru.garvefen.mobilebanksdk.R;

public class CertificateStores {

    public static KeyStore getReleaseStore(Context context) {
        return loadStore(context, R.raw.trust_cert_release);
    }

    public static KeyStore getTestStore(Context context) {
        return loadStore(context, R.raw.trust_cert_test);
    }

    private static KeyStore loadStore(Context context, @RawRes int resource) {
        try {
            KeyStore ks = KeyStore.getInstance("BKS");

            InputStream in = context.getResources().openRawResource(resource);
            try {
                // The stream is closed in finally even when load fails, and any checked failure is
                // rethrown as a RuntimeException.
                ks.load(in, "robocop".toCharArray());
            } finally {
                in.close();
            }
            return ks;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
