package ru.garvefen.module.cards;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The app's assets with module.properties naming the Cardpay list of transfers, which holds the
 * transfer from a card of another bank; a test runs with it as a shadow.
 */
@Implements(AssetManager.class)
public class CardpayTransferListShadow extends ShadowArscAssetManager14 {

    @RealObject
    private AssetManager assets;

    @Implementation
    protected InputStream open(String fileName) throws IOException {
        InputStream real = reflector(Opener.class, assets).open(fileName);
        if (!"module.properties".equals(fileName)) {
            return real;
        }
        String text = new Scanner(real, "UTF-8").useDelimiter("\\A").next();
        return new ByteArrayInputStream(
                text.replace(",transferList,", ",transferList_cardpay,").getBytes(StandardCharsets.UTF_8));
    }

    @ForType(AssetManager.class)
    interface Opener {
        @Direct
        InputStream open(String fileName) throws IOException;
    }
}
