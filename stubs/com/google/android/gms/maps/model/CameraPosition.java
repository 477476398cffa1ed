// Stand-in for Google Maps' CameraPosition (play-services-maps): where the camera looks and how close.
package com.google.android.gms.maps.model;

/**
 * No tilt or bearing, unlike Google Maps.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
