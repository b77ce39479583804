package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor, a marker image; nothing is drawn here.
 */
public final class BitmapDescriptor {
}
