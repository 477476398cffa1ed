/*
 * Screen view contract for a host that shows fragments, with swipe-back and back flags, and goes
 * back.
 */
package ru.garvefen.mobilebanksdk.ui;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public interface FragmentCallback extends ScreenView {
    void showFragment(Fragment fragment, boolean needAddSwipeBack);
    void  showFragmentWithBack(Fragment fragment, boolean needAddSwipeBack, boolean needAddBack);
    void goBack();
}
