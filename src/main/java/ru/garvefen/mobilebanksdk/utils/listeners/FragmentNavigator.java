package ru.garvefen.mobilebanksdk.utils.listeners;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

/**
 * Something that can display fragments in some fashion
 */
public interface FragmentNavigator {

    /**
     * Displays the fragment without a specific title.
     */
    void showFragment(Fragment fragment);

    void showFragmentWithTitle(Fragment fragment, @StringRes int titleId);
}
