/*
 * Module registered as historyStorageSelector_cards that offers a card screen for history storage
 * selection, with the CARD account type, the cards title and an empty CardsListFragment. It is
 * switchable, and its active state depends on the session's attributes.
 */
package ru.garvefen.module.cards;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;
import ru.garvefen.mobilebanksdk.modulity.module.Switchable;
import ru.garvefen.module.cards.fragments.CardsListFragment;

@ModuleId(value = "historyStorageSelector_cards")
public class CardHistoryStorageSelectorUser implements Switchable, ScreenModule {

    @Override
    public AccountType getAccountType() {
        return AccountType.CARD;
    }

    @Override
    public Fragment getFragment() {
        return CardsListFragment.newEmptyInstance();
    }

    @Override
    public int getTitleRes() {
        return R.string.cards;
    }

    @Override
    public boolean isActive() {
        // Active only while the access checker reports no card_history attribute.
        return AccessChecker.hasNoAttribute("card_history");
    }
}
