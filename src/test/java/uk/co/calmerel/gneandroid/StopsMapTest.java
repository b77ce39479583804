/*
 * Opens both stop map activities on the same three stop ids and checks the markers or overlay
 * items they add and how the view is framed. It also checks that tapping a stop raises a
 * departures dialog whose positive button starts the stop details screen. Each test waits on the
 * main looper before asserting, since the stops arrive from a background fetch.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.calmerel.gneandroid.TestUi.nextStarted;
import static uk.co.calmerel.gneandroid.TestUi.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.OverlayItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The stops map: a marker per stop with the camera fitted to them, and a tapped stop's next
 * departures with a way to its details; the Amazon map does the same on a Kindle Fire.
 */
@RunWith(RobolectricTestRunner.class)
public class StopsMapTest {

    /**
     * Eldon Square, Gateshead Interchange and Durham, in that order; the marker and overlay
     * indexes below follow it.
     */
    private static final String[] STOPS = { "410000016098", "410000017202", "130000001114" };

    /** The departures dialog for the tapped stop, whose Details button opens it. */
    private static void assertDeparturesOpenDetails(Activity map, String title) {
        // The dialog only appears after the tapped stop's departures come back, and the details
        // intent is taken from the map activity that showed it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Next departures:"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent details = nextStarted(map);
        assertEquals(StopDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void googleMapMarksEachStopFitsTheCameraAndShowsDepartures() {
        GoogleStopsMapActivity screen = Robolectric.buildActivity(GoogleStopsMapActivity.class, new Intent().putExtra("stops", STOPS)).setup().get();
        GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        waitUntil(() -> map.getCamera() != null);
        assertEquals(3, map.getMarkers().size());
        CameraUpdate camera = map.getCamera();
        // Durham's 54.778 gives the southern edge, Eldon Square's 54.9745 the northern edge and
        // Eldon Square's -1.616 the western edge, so the bounds come from the stops themselves.
        assertEquals(54.778, camera.bounds.southwest.latitude, 1e-9);
        assertEquals(54.9745, camera.bounds.northeast.latitude, 1e-9);
        assertEquals(-1.616, camera.bounds.southwest.longitude, 1e-9);

        // The listener is called directly with the second marker, as a tap on Gateshead
        // Interchange would call it.
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(1));
        assertDeparturesOpenDetails(screen, "Gateshead Interchange");
    }

    @Test
    public void amazonMapOverlaysEachStopCentresOnThemAndShowsDepartures() {
        AmazonStopsMapActivity screen = Robolectric.buildActivity(AmazonStopsMapActivity.class, new Intent().putExtra("stops", STOPS)).setup().get();
        MapView map = (MapView) screen.findViewById(R.id.stopsMap);
        // All stops go into a single itemized overlay, so a count of one means the fetched stops
        // have been added.
        waitUntil(() -> map.getOverlays().size() == 1);
        @SuppressWarnings("unchecked")
        ItemizedOverlay<OverlayItem> stops = (ItemizedOverlay<OverlayItem>) map.getOverlays().get(0);
        assertEquals(3, stops.size());
        // Centred on the mean position, spanning the stops plus 0.05 degrees.
        assertEquals(54904500, map.getMapCenter().getLatitudeE6());
        assertEquals((int) Math.round((54.9745 - 54.778 + 0.05) * 1e6), map.getLatitudeSpan());

        OverlayItem durham = stops.getItem(2);
        assertEquals("Durham", durham.getTitle());
        // onTap on the item's own point must report the tap as handled. The dialog then carries
        // the full stop name, while the item title is just Durham.
        assertTrue(stops.onTap(durham.getPoint(), map));
        assertDeparturesOpenDetails(screen, "Durham Bus Station");
    }
}
