/*
 * Changes the contents of module.properties whenever the app opens it from its assets: the real
 * file is read and its text passed through the subclass's edit. Every other asset comes back
 * unchanged.
 */
package ru.garvefen.host;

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
 * The app's assets with module.properties as another bank configures it: a test runs with a
 * subclass as a shadow, and the subclass says what that bank's file changes.
 */
@Implements(AssetManager.class)
public abstract class ModulePropertiesShadow extends ShadowArscAssetManager14 {

    @RealObject
    private AssetManager assets;

    /** The text of module.properties as the other bank has it. */
    protected abstract String edit(String text);

    @Implementation
    protected InputStream open(String fileName) throws IOException {
        // @Direct calls the real AssetManager.open and skips this shadow, so the call doesn't
        // recurse into itself.
        InputStream real = reflector(Opener.class, assets).open(fileName);
        if (!"module.properties".equals(fileName)) {
            return real;
        }
        // The \A delimiter makes the whole stream one token; an empty file has no token, and
        // next() then throws NoSuchElementException.
        String text = new Scanner(real, "UTF-8").useDelimiter("\\A").next();
        // The edited text is served back as UTF-8 bytes.
        return new ByteArrayInputStream(edit(text).getBytes(StandardCharsets.UTF_8));
    }

    @ForType(AssetManager.class)
    interface Opener {
        @Direct
        InputStream open(String fileName) throws IOException;
    }
}
