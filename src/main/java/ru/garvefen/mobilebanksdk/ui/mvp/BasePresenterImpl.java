package ru.garvefen.mobilebanksdk.ui.mvp;

import d.k;

/**
 * Default presenter: it does nothing on attach and is never busy. Subscriptions added here are
 * released in dispose.
 */
public abstract class BasePresenterImpl implements BasePresenter {

    private d.i.b_2 subscriptions = new d.i.b_2();

    @Override
    public void onAttach() {

    }

    @Override
    public void dispose() {
        subscriptions.h_();
    }

    public void addSubscription(k subscription) {
        subscriptions.a(subscription);
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
