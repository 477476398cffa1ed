/*
 * Keeps one shared copy of the server's capabilities (permissions, regions, currencies, access
 * attributes) and fetches it on request. requestCapabilities starts at most one network call at a
 * time. The result is stored in the holder that the getters read from, and the single registered
 * listener is told of success or failure. reset cancels any pending call and swaps in a fresh
 * holder, and clearing the listener also cancels a pending call.
 */
package ru.garvefen.mobilebanksdk.capabilities;

import rx.Subscription;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Currency;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.Region;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.utils.listeners.ResponseCallback;

public class CapabilitiesManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CapabilitiesManager instance;

    private CapabilitiesHolder capabilitiesHolder;

    /**
     * Non-null while a fetch is in flight; that non-null value is what lets requestCapabilities
     * skip duplicate calls.
     */
    private Subscription capabilitiesRequest;

    private ResponseCallback capabilitiesListener;

    private CapabilitiesManager() {
        initHolder();
    }

    public static CapabilitiesManager getInstance() {
        if (instance == null) {
            instance = new CapabilitiesManager();
        }
        return instance;
    }

    private void initHolder() {
        capabilitiesHolder = new CapabilitiesHolder();
    }

    public OperationPermissions getSupportedFunctions() {
        return capabilitiesHolder.getCapabilitiesResponse().getSupportedFunctions();
    }

    public List<Region> getSupportedRegions() {
        return capabilitiesHolder.getCapabilitiesResponse().getSupportedRegions();
    }

    public List<Currency> getSupportedCurrencies() {
        return capabilitiesHolder.getCapabilitiesResponse().getSupportedCurrencies();
    }

    public List<String> getAccessAttributes() {
        return capabilitiesHolder.getCapabilitiesResponse().getAccessAttributes();
    }

    /**
     * Scans the supported currencies in list order and returns the first whose symbol code equals
     * code exactly (case-sensitive). Returns null for a null code or when nothing matches.
     */
    public Currency findCurrencyByCode(String code) {
        if (code == null) {
            return null;
        }
        
        for (Currency currency : getSupportedCurrencies()) {
            if (code.equals(currency.getSymCode())) {
                return currency;
            }
        }
        return null;
    }

    /**
     * A second call while a fetch is pending returns at once. The caller then hears only the
     * result of the fetch already running, through the current listener.
     */
    public synchronized void requestCapabilities() {

        if (capabilitiesRequest != null) {
            return;
        }

        capabilitiesRequest = WebService.getCapabilities()
                .doOnTerminate(() -> {
                    clearRequest();
                })
                .subscribe(response -> {
                    onCapabilitiesLoaded(response);
                }, throwable -> {
                    onCapabilitiesError(throwable);
                });
    }

    private void clearRequest() {
        capabilitiesRequest = null;
    }

    private void onCapabilitiesLoaded(CapabilitiesResponse response) {
        // The holder is updated before the listener runs, so the getters already return the new
        // data inside onResponse.
        capabilitiesHolder.setCapabilities(response);
        if (capabilitiesListener != null) {
            capabilitiesListener.onResponse(response);
        }
    }

    private void onCapabilitiesError(Throwable throwable) {
        if (capabilitiesListener != null) {
            capabilitiesListener.onError(throwable);
        }
    }

    /**
     * Unsubscribing stops both callbacks, so a cancelled fetch neither fills the new holder nor
     * reaches the listener.
     */
    public void reset() {
        if (capabilitiesRequest != null) {
            capabilitiesRequest.unsubscribe();
        }
        capabilitiesRequest = null;
        initHolder();
    }

    /**
     * Passing null cancels any pending fetch; its result is then neither stored nor delivered.
     */
    public void setListener(ResponseCallback capabilitiesListener) {
        this.capabilitiesListener = capabilitiesListener;
        if (capabilitiesListener == null && capabilitiesRequest != null) {
            capabilitiesRequest.unsubscribe();
            capabilitiesRequest = null;
        }
    }
}
