// Stand-in for Google Play services' SettingsApi (play-services-location): the settings satisfy a
// request when the LocationManager provider it needs is enabled; otherwise the user must turn
// location on (RESOLUTION_REQUIRED).
package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest settingsRequest) {
        LocationManager manager = FusedLocationProviderApi.locationManager(client);
        int code = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest request : settingsRequest.requests) {
            if (!manager.isProviderEnabled(request.provider())) {
                // Never gives SETTINGS_CHANGE_UNAVAILABLE, which Play services reports when the
                // settings cannot be fixed.
                code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(code)));
    }
}
