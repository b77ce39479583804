package com.amazon.geo.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Amazon Maps' MapView, a renderer that can't be had here. It inflates from a layout,
 * draws nothing, and keeps its overlays and where its controller last moved it.
 */
public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController();
    private GeoPoint center = new GeoPoint(0, 0);
    private int latitudeSpan, longitudeSpan;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getLatitudeSpan() {
        return latitudeSpan;
    }

    public int getLongitudeSpan() {
        return longitudeSpan;
    }

    /**
     * Moves the map: the centre and the spans, in microdegrees.
     */
    public class MapController {

        public void animateTo(GeoPoint point) {
            center = point;
        }

        public void zoomToSpan(int latSpanE6, int lonSpanE6) {
            latitudeSpan = latSpanE6;
            longitudeSpan = lonSpanE6;
        }
    }
}
