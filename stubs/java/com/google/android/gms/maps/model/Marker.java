package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: the options it was added with and its visibility.
 */
public final class Marker {

    private final MarkerOptions options;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
