package ru.garvefen.module.cards;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ru.garvefen.mobilebank.android.info.MainMenuTypeShadow;

/**
 * The app's assets with module.properties naming the "Kassa" main menu, whose side menu has the
 * mini statement entry; a test runs with it as a shadow.
 */
@Implements(AssetManager.class)
public class MiniStatementMenuShadow extends MainMenuTypeShadow {

    @Override
    @Implementation
    protected InputStream open(String fileName) throws IOException {
        InputStream menu = super.open(fileName);
        if (!"module.properties".equals(fileName)) {
            return menu;
        }
        String text = new Scanner(menu, "UTF-8").useDelimiter("\\A").next();
        return new ByteArrayInputStream(
                text.replace("mainmenu.type=Avers", "mainmenu.type=Kassa").getBytes(StandardCharsets.UTF_8));
    }
}
