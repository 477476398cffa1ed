// Stand-in for Google Maps' UiSettings (play-services-maps): the map's controls, kept as flags
// (nothing is drawn).
package com.google.android.gms.maps;

/**
 * No getters here, unlike Google Maps' UiSettings.
 */
public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean mapToolbarEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
