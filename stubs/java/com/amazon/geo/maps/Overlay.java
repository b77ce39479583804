package com.amazon.geo.maps;

/**
 * Stand-in for Amazon Maps' Overlay, a layer over a MapView.
 */
public abstract class Overlay {

    /**
     * A tap on the map at a point; true when the overlay handled it.
     */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
