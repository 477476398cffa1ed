/*
 * Lets a test run with the mainmenu.type entry reading Avers instead of default, by supplying edit
 * to ModulePropertiesShadow, an AssetManager shadow.
 */
package ru.garvefen.mobilebank.android.info;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implements;

import ru.garvefen.host.ModulePropertiesShadow;

/**
 * The app's assets with module.properties naming the "Avers" main menu (rates and about in the
 * side menu) instead of the default one; a test runs with it as a shadow.
 */
@Implements(AssetManager.class)
public class MainMenuTypeShadow extends ModulePropertiesShadow {

    /**
     * replace changes every occurrence and returns the text unchanged when it holds no default
     * entry.
     */
    @Override
    protected String edit(String text) {
        return text.replace("mainmenu.type=default", "mainmenu.type=Avers");
    }
}
