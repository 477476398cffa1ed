package ru.garvefen.mobilebank.android.transfer;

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
 * The app's assets, with module.properties naming another transfer list than "transferList": a
 * test that needs a job of another bank's list runs with one of the subclasses as a shadow.
 */
@Implements(AssetManager.class)
public abstract class TransferListShadow extends ShadowArscAssetManager14 {

    @RealObject
    private AssetManager assets;

    protected abstract String list();

    @Implementation
    protected InputStream open(String fileName) throws IOException {
        InputStream real = reflector(Opener.class, assets).open(fileName);
        if (!"module.properties".equals(fileName)) {
            return real;
        }
        String text = new Scanner(real, "UTF-8").useDelimiter("\\A").next();
        return new ByteArrayInputStream(
                text.replace(",transferList,", "," + list() + ",").getBytes(StandardCharsets.UTF_8));
    }

    @ForType(AssetManager.class)
    interface Opener {
        @Direct
        InputStream open(String fileName) throws IOException;
    }

    @Implements(AssetManager.class)
    public static class Avers extends TransferListShadow {
        @Override
        protected String list() {
            return "transferList_avers";
        }
    }

    @Implements(AssetManager.class)
    public static class Cardpay extends TransferListShadow {
        @Override
        protected String list() {
            return "transferList_cardpay";
        }
    }

    @Implements(AssetManager.class)
    public static class KassaNova extends TransferListShadow {
        @Override
        protected String list() {
            return "transferList_kassaNova";
        }
    }
}
