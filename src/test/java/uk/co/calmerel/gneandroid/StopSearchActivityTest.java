/*
 * Exercises the stop search screen. A typed place is searched through the search button, and
 * either the nearby stops fill the list or a no-results dialog appears. The geolocate row lists
 * stops near a location fed in through the shadow location manager. Fetches finish on the main
 * looper, so every check waits first.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.calmerel.gneandroid.TestUi.nextStarted;
import static uk.co.calmerel.gneandroid.TestUi.touch;
import static uk.co.calmerel.gneandroid.TestUi.waitUntil;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StopSearchActivityTest {

    private static void search(StopSearchActivity screen, String place) {
        // Clearing the recorded dialogs first means assertNoResults can only see a dialog raised
        // by this search, not one left from an earlier search in the same test.
        ShadowAlertDialog.reset();
        ((EditText) screen.findViewById(R.id.stopSearchEdit)).setText(place);
        // The search button answers performClick, unlike the touch-driven layouts.
        screen.findViewById(R.id.stopSearchButton).performClick();
    }

    private static void assertNoResults(StopSearchActivity screen) {
        // The message is compared with the no_results string resource rather than literal text, so
        // rewording the resource keeps this check valid.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(screen.getString(R.string.no_results), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPlaceListsTheStopsNearItAndATapOpensTheStop() {
        StopSearchActivity screen = Robolectric.buildActivity(StopSearchActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.stopListView);
        search(screen, "durham");
        waitUntil(() -> list.getAdapter() != null);
        // Durham's stop, then Chester-le-Street's, 9 km away.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Durham Bus Station", list.getAdapter().getItem(0));
        // Tapping the first row starts the stop screen with Durham's id in the stop extra.
        shadowOf(list).performItemClick(0);
        assertEquals("130000001114", nextStarted(screen).getStringExtra("stop"));

        // A place with no stops near it, and a place that isn't known.
        search(screen, "Whitby");
        assertNoResults(screen);
        search(screen, "Atlantis");
        assertNoResults(screen);
    }

    @Test
    public void currentLocationListsTheStopsNearIt() {
        // Permissions, an enabled GPS provider and a simulated fix are all set before the screen
        // is built, so the location is already known when the geolocate row is touched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(54.9687);
        here.setLongitude(-1.6175);
        shadowOf(manager).simulateLocation(here);

        StopSearchActivity screen = Robolectric.buildActivity(StopSearchActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.stopListView);
        touch(screen.findViewById(R.id.stop_geolocatelayout));
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Central Station", list.getAdapter().getItem(0));
        assertEquals(7, list.getAdapter().getCount());
    }
}
