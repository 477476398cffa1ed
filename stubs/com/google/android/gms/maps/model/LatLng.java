// Stand-in for Google Maps' LatLng (play-services-maps; not served in a form that mixes with
// support-library 28). Like the library's, latitude is clamped to [-90, 90] and longitude wrapped
// into [-180, 180).
package com.google.android.gms.maps.model;

/**
 * No equals or hashCode here, unlike Google Maps' LatLng.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = -180.0 <= longitude && longitude < 180.0
                ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }
}
