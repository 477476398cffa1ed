/*
 * Outcome callback: onResponse gets a MainResponse, and onError gets the failure.
 */
package ru.garvefen.mobilebanksdk.utils.listeners;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

public interface ResponseCallback {
    void onResponse(MainResponse resp);
    void onError(Throwable err);
}
