/*
 * Byte storage backed by CapabilitiesCache strings: each value is kept under its key as hex text
 * and turned back into bytes when read.
 */
package ru.garvefen.mobilebanksdk.storage;

import android.support.annotation.Nullable;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.support.ByteStore;

public class SecureByteStore extends ByteStore {

    @Override
    protected byte[] readBytes(String key) {
        String value = CapabilitiesCache.get(key);
        if (value == null) {
            return null;
        }
        try {
            return Hex.decodeHex(value.toCharArray());
        } catch (DecoderException e) {
            // Stored text that is not valid hex, such as an odd length or a non-hex character,
            // raises an unchecked exception rather than returning null.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void writeBytes(String key, @Nullable byte[] data) {
        // The bytes {0x0A, 0xFF} are stored as "0aff". Null data is passed on to the cache as
        // null.
        CapabilitiesCache.put(key, data != null ? String.valueOf(Hex.encodeHex(data)) : null);
    }
}
