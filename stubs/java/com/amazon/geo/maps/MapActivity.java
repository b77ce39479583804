package com.amazon.geo.maps;

import android.app.Activity;

/**
 * Stand-in for Amazon Maps' MapActivity, the base of screens that hold a MapView.
 */
public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
