// Stand-in for Google Play services' Status (play-services-basement).
package com.google.android.gms.common.api;

/**
 * No isSuccess or startResolutionForResult, unlike Play services' Status.
 */
public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
