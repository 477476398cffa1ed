// Stand-in for Google Maps' Projection (play-services-maps). The stand-in map's viewport is one
// 256-pixel tile square around the camera target: at zoom z it spans 360 / 2^z degrees each way.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera) {
        // Unlike Google Maps, this ignores the view's size and the Mercator stretch of latitude.
        double half = 180.0 / Math.pow(2, camera.zoom);
        LatLng target = camera.target;
        visibleRegion = new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - half, target.longitude - half),
                new LatLng(target.latitude + half, target.longitude + half)));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
