/*
 * Serializable factory that builds a presenter for a given view; createPresenter must not return
 * null.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

import android.support.annotation.NonNull;

import java.io.Serializable;

public interface PresenterFactory<Presenter extends BasePresenter, View extends ScreenView> extends Serializable {

    @NonNull
    Presenter createPresenter(View view);
}
