/*
 * Robolectric shadow of AssetManager that rewrites the module.properties text through
 * ModulePropertiesShadow's edit hook, putting another list name where transferList stands. Each
 * nested subclass fixes one list name, and a test chooses one with @Config(shadows = ...) on the
 * class or the method.
 */
package ru.garvefen.mobilebank.android.transfer;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implements;

import ru.garvefen.host.ModulePropertiesShadow;

/**
 * The app's assets, with module.properties naming another transfer list than "transferList": a
 * test that needs a job of another bank's list runs with one of the subclasses as a shadow.
 */
@Implements(AssetManager.class)
public abstract class TransferListShadow extends ModulePropertiesShadow {

    /**
     * The asset list name that takes transferList's place.
     */
    protected abstract String list();

    @Override
    protected String edit(String text) {
        // Only an entry with a comma on each side is replaced, so transferList at the very start
        // or end of the text, or inside a longer name such as transferList_avers, is left as it
        // is; every such entry is replaced.
        return text.replace(",transferList,", "," + list() + ",");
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
