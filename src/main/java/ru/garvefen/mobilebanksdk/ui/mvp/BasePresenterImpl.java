/*
 * Default presenter that gathers Rx subscriptions in one CompositeSubscription and unsubscribes
 * them all in dispose. onAttach does nothing, and isBusy always returns false.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenterImpl implements BasePresenter {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onAttach() {

    }

    @Override
    public void dispose() {
        // Once unsubscribed, the composite stays closed, and any subscription added afterwards is
        // unsubscribed at once.
        subscriptions.unsubscribe();
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
