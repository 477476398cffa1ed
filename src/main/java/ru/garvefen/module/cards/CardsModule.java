/*
 * Module descriptor registered as cards. It adds the cards group to the menu with the cards title
 * and the sidebar icon, opening CardsActivity, and names itself cards_menu.
 */
package ru.garvefen.module.cards;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.module.cards.activity.CardsActivity;

@ModuleId(value = "cards")
public class CardsModule implements ModuleDescriptor {

    @Override
    public ActivityEntry getGroup() {
        return new ActivityEntry<>(R.string.cards, R.drawable.ic_sidebar_cards, CardsActivity.class);
    }

    @Override
    public int getIconRes() {
        // The value depends on the build flavour: 20 when the current flavour is AVERS or SGB, and
        // 60 for every other flavour.
        if (BankFlavor.isCurrentIn(BankFlavor.AVERS, BankFlavor.SGB)) {
            return 20;
        } else {
            return 60;
        }
    }

    @Override
    public String getName() {
        return "cards_menu";
    }

}
