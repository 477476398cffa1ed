// Stand-in for Google Play services' LocationSettingsResult (play-services-location).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Carries only the settings check's status.
 */
public final class LocationSettingsResult {
    private final Status status;

    LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
