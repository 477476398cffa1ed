/*
 * Shadows AssetManager only in tests that name it in @Config, and changes one line of the
 * module.properties text through the edit hook it inherits.
 */
package ru.garvefen.module.cards;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implements;

import ru.garvefen.host.ModulePropertiesShadow;

/**
 * The app's assets with module.properties naming the "Kassa" main menu, whose side menu has the
 * mini statement entry; a test runs with it as a shadow.
 */
@Implements(AssetManager.class)
public class MiniStatementMenuShadow extends ModulePropertiesShadow {

    @Override
    protected String edit(String text) {
        // replace changes every copy of the exact default line. Text without that line comes back
        // unchanged, and the default menu stays.
        return text.replace("mainmenu.type=default", "mainmenu.type=Kassa");
    }
}
