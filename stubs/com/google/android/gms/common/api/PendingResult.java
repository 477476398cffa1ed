// Stand-in for Google Play services' PendingResult (play-services-basement): the result is ready at
// once and reaches the callback on the main thread, after the current message, as Play services'
// results do.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
