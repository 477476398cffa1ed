/*
 * Pager adapter with one page per offer, each built as a new OfferFragment when the pager asks for
 * it.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Offer;
import ru.garvefen.mobilebanksdk.fragment.OfferFragment;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, not copied, so getCount reflects later changes to the caller's list.
     */
    private final List<Offer> offers;

    public FragmentTabAdapter(FragmentManager fragmentManager, List<Offer> offers) {
        super(fragmentManager);
        this.offers = offers;
    }

    @Override
    public Fragment getItem(int position) {
        return OfferFragment.newInstance(offers.get(position));
    }

    @Override
    public int getCount() {
        return offers.size();
    }

}
