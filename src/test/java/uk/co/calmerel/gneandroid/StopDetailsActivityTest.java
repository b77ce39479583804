/*
 * Drives the stop details screen as a user would. Each test opens it with a stop id in the stop
 * extra and waits for the background fetch to fill the departures list. It then touches the action
 * layouts and checks the intents started, the toasts and the labels. The favourites test also
 * builds the favourites tab to watch the stop appear and disappear, and the last test checks that
 * a stop the API does not know ends in a toast.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static uk.co.calmerel.gneandroid.TestUi.nextStarted;
import static uk.co.calmerel.gneandroid.TestUi.text;
import static uk.co.calmerel.gneandroid.TestUi.touch;
import static uk.co.calmerel.gneandroid.TestUi.waitUntil;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StopDetailsActivityTest {

    /**
     * The adapter is set only once the departures fetch answers on the main looper, so waitUntil
     * keeps idling that looper; after it returns, callers can read rows at once.
     */
    private static StopDetailsActivity open(String stop) {
        StopDetailsActivity screen = Robolectric.buildActivity(StopDetailsActivity.class, new Intent().putExtra("stop", stop)).setup().get();
        waitUntil(() -> ((ListView) screen.findViewById(R.id.departureList)).getAdapter() != null);
        return screen;
    }

    @Test
    public void showsTheStopItsDeparturesItsRoutesAndItOnTheMap() {
        StopDetailsActivity screen = open("410000016098");
        assertEquals("Eldon Square", text(screen, R.id.stopName));
        ListView departures = (ListView) screen.findViewById(R.id.departureList);
        // Three each for 21 and both X10s; the 21 inbound ends here.
        assertEquals(9, departures.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the text lookups read row 0's
        // own route name and destination.
        assertEquals("21", text(departures.getAdapter().getView(0, null, departures), R.id.routeName));
        assertEquals("Durham Bus Station", text(departures.getAdapter().getView(0, null, departures), R.id.routeDestination));

        // The action rows react to a down and up touch, hence touch rather than performClick. The
        // routes extra carries a name,direction key for every route at the stop, the same form the
        // route fetcher's key lookup takes.
        touch(screen.findViewById(R.id.stop_showallrouteslayout));
        assertArrayEquals(new String[] { "21,O", "21,I", "X10,O", "X10,I" }, nextStarted(screen).getStringArrayExtra("routes"));

        touch(screen.findViewById(R.id.stop_showonmaplayout));
        Intent map = nextStarted(screen);
        assertEquals(GoogleStopsMapActivity.class.getName(), map.getComponent().getClassName());
        assertArrayEquals(new String[] { "410000016098" }, map.getStringArrayExtra("stops"));
        // The coordinates travel as double extras read with a default of 0, so a missing extra
        // fails the compare.
        assertEquals(54.9745, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(-1.616, map.getDoubleExtra("longitude", 0), 1e-9);

        // With the build reporting an Amazon Kindle Fire, the same touch on the same screen starts
        // the Amazon map activity instead, so the map is chosen at touch time, not when the screen
        // was created.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire");
        touch(screen.findViewById(R.id.stop_showonmaplayout));
        assertEquals(AmazonStopsMapActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void favouriteToggleAddsTheStopToTheFavouritesTabAndTakesItOut() {
        StopDetailsActivity screen = open("130000001114");
        touch(screen.findViewById(R.id.stop_addtofavouriteslayout));
        assertEquals(screen.getString(R.string.stop_added_to_favourites_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.stop_remove_favourites), text(screen, R.id.stopfavouriteslabel));
        FavouriteStopsActivity tab = Robolectric.buildActivity(FavouriteStopsActivity.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.stopListView);
        waitUntil(() -> list.getAdapter() != null);
        // The favourites tab lists stop names, so item 0 is the name string of the stop just
        // added.
        assertEquals("Durham Bus Station", list.getAdapter().getItem(0));

        // Reopened, the screen knows it is a favourite; taking it out empties the tab.
        screen = open("130000001114");
        assertEquals(screen.getString(R.string.stop_remove_favourites), text(screen, R.id.stopfavouriteslabel));
        touch(screen.findViewById(R.id.stop_addtofavouriteslayout));
        assertEquals(screen.getString(R.string.stop_removed_from_favourites_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.stop_add_favourites), text(screen, R.id.stopfavouriteslabel));
        tab = Robolectric.buildActivity(FavouriteStopsActivity.class).setup().get();
        // There is no waitUntil here: straight after setup, an empty favourites list leaves the
        // adapter unset.
        assertNull(((ListView) tab.findViewById(R.id.stopListView)).getAdapter());
    }

    @Test
    public void anUnknownStopSaysSoInsteadOfCrashing() {
        Robolectric.buildActivity(StopDetailsActivity.class, new Intent().putExtra("stop", "nosuchstop")).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Couldn't load this stop due to connection problem.", ShadowToast.getTextOfLatestToast());
    }
}
