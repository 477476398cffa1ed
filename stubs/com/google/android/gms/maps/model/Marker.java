// Stand-in for Google Maps' Marker (play-services-maps): a marker placed on the map with the
// options it was added with.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }
}
