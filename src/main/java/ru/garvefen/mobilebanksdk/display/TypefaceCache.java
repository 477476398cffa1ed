/*
 * A lazily created, process-wide instance keeps one Typeface per asset filename, so each font file
 * is loaded from assets only once.
 */
package ru.garvefen.mobilebanksdk.display;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    public static TypefaceCache instance = null;
    private Hashtable<String, Typeface> cache = null;

    private TypefaceCache() {
        cache = new Hashtable<String, Typeface>();
    }

    public static TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }

    public Typeface loadTypeface(AssetManager assetManager, String filename) {

        Typeface result;

        // Once a filename is cached, later calls return that Typeface and ignore the AssetManager
        // argument. A null filename throws, because Hashtable rejects null keys.
        if (!cache.containsKey(filename)) {
            result = Typeface.createFromAsset(assetManager, filename);
            cache.put(filename, result);
        } else {
            result = cache.get(filename);
        }

        return result;
    }

}
