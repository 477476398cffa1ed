/*
 * Module registered as storageSelector_cards that supplies card entries for a storage selector.
 * For a menu item whose payload is the CARD type, createDataSource loads the cards, finds the one
 * whose id equals the item title and wraps it as a menu entry. createFragment opens the card list
 * with the given preselection, payment flag and layout mode.
 */
package ru.garvefen.module.cards;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.module.cards.fragments.CardsListFragment;
import ru.garvefen.module.cards.list.CardsLoader;
import rx.Observable;

@ModuleId(value = "storageSelector_cards")
public class CardStorageSelectorUser implements FragmentModule {

    @Override
    public AccountType getAccountType() {
        return AccountType.CARD;
    }

    @Nullable
    @Override
    public Observable<MenuEntry> createDataSource(MenuItem2 item) {

        // Items for other account types get null rather than an empty Observable, so callers must
        // check for null.
        if (item.getPayload() != getAccountType()) return null;

        // Each loaded list maps to one entry, which is null when no card matches; RxJava 1 lets
        // that null through.
        return CardsLoader.loadCards(SessionManager.getInstance())
                .map(cardList -> findEntry(item, cardList));
    }

    private static MenuEntry findEntry(MenuItem2 item, List<AtmCard> cardList) {
        // The menu item's title serves as the card id.
        return toMenuEntry(CardListUtils.findCardById(item.getTitle(), cardList));
    }

    @Override
    public Fragment createFragment(ItemFilter preselection, boolean isPayment, MenuFactory.LayoutMode layoutMode) {
        return CardsListFragment.newInstance(preselection, isPayment, layoutMode);
    }

    @Override
    public int getTitleRes() {
        return R.string.cards;
    }

    @Nullable
    public static MenuEntry toMenuEntry(@Nullable AtmCard card) {

        if (card == null) {
            return null;

        } else {

            // EXTERNAL cards become CardItem entries and every other category becomes a
            // CardAccountItem; a null category throws NullPointerException in the switch.
            switch (card.getCategory()) {

                case EXTERNAL:
                    return new CardItem(card);

                default:
                    return new CardAccountItem(card);
            }
        }
    }
}
