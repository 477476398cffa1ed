/*
 * Contract for a screen that supplies a Fragment, a title resource and an account type.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebanksdk.display.AccountType;

public interface ScreenModule {

    int getTitleRes();
    Fragment getFragment();
    AccountType getAccountType();
}
