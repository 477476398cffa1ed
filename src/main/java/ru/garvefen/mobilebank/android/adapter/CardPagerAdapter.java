/*
 * Pages a balance fragment for each card, with an empty placeholder card shown when there are none
 * or appended when card attaching is enabled. Live fragments are tracked by position in fragments,
 * so that a balance-visibility change reported by any fragment is pushed to all of them. The
 * adapter itself is each fragment's visibility callback, and visible holds the shared state.
 * getItemPosition returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.android.fragment.CardBalanceFragment;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;

public class CardPagerAdapter extends FragmentStatePagerAdapter implements CardBalanceFragment.BalanceVisibilityCallback {
    private List<AtmCard> cards = new ArrayList<>();
    /**
     * The initial true is replaced in the constructor by the module setting.
     */
    private boolean addEmptyCard = true;
    /**
     * Indexed by page position, with null for pages not currently created.
     */
    private ArrayList<Object> fragments = new ArrayList<>();
    private boolean visible;

    public CardPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        addEmptyCard = ModuleSettings.isCardAttachingEnabled();
        visible = true;
    }

    @Override
    public Fragment getItem(int position) {
        return CardBalanceFragment.newInstance(cards.get(position));
    }

    /**
     * An out-of-range position gives null instead of an exception.
     */
    public AtmCard getCard(int position) {
        if (position >= 0 && position < cards.size()) {
            return cards.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    /**
     * Replaces the shown cards; an empty placeholder card is shown when there are none,
     * or appended after them when card attaching is enabled.
     */
    public void setCards(List<AtmCard> cards) {
        this.cards.clear();
        if (cards == null || cards.size() == 0) {
            this.cards.add(AtmCard.createEmptyCard());
        } else {
            this.cards.addAll(cards);

            if (addEmptyCard) {
                this.cards.add(AtmCard.createEmptyCard());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object instanceof CardBalanceFragment) {
            CardBalanceFragment fragment = (CardBalanceFragment) object;
            fragment.setBalanceListener(this);
        }
        // Pads with nulls so set works for any position, e.g. position 2 on an empty list adds
        // three nulls.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, object);
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The slot is cleared rather than removed so the other positions stay aligned.
        fragments.set(position, null);
        super.destroyItem(container, position, object);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        // Destroyed pages are null here and fail the instanceof check, so only live fragments are
        // updated.
        for (Object fragment : this.fragments) {
            if (fragment instanceof CardBalanceFragment) {
                CardBalanceFragment cardFragment = (CardBalanceFragment)fragment;
                cardFragment.setBalanceVisible(isBalanceShown());
            }
        }
    }

    @Override
    public boolean isBalanceShown() {
        return visible;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as gone, so after setCards the pager recreates all fragments from
        // the new cards.
        return POSITION_NONE;
    }
}
