/*
 * Checks the favourite routes and stops tabs against favourites written straight into the app's
 * shared preferences. It checks the list each tab builds from them and what a tapped row opens.
 * The last test replaces the service reply with one that holds no stops, to check that the loading
 * dialog ends without an error.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.calmerel.gneandroid.TestUi.nextStarted;
import static uk.co.calmerel.gneandroid.TestUi.text;
import static uk.co.calmerel.gneandroid.TestUi.waitUntil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static void saveFavourites(String key, String value) {
        // commit writes synchronously, so the tab built next reads the saved value.
        RuntimeEnvironment.getApplication().getSharedPreferences("favourites", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @After
    public void releaseImageLoader() {
        // Destroyed after each test so that the next test's application can set the loader up
        // again.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void routesTabListsTheSavedRoutesAndOpensTheirDetails() {
        // Routes are saved as name,direction pairs joined by colons; the second pair, 21 with
        // direction O, becomes row 1, which is the row opened below.
        saveFavourites("routes", "X10,I:21,O");
        FavouriteRoutesActivity tab = Robolectric.buildActivity(FavouriteRoutesActivity.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.routeListView);
        waitUntil(() -> list.getAdapter() != null);
        // Inside the favourites tab the top bar is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.topBar).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Metrocentre to Newcastle Haymarket, limited stops", text(list.getAdapter().getView(0, null, list), R.id.routeDescription));

        shadowOf(list).performItemClick(1);
        Intent details = nextStarted(tab);
        assertEquals("21", details.getStringExtra("route"));
        assertEquals("O", details.getStringExtra("direction"));
    }

    @Test
    public void stopsTabListsTheSavedStopsAndOpensThem() {
        // Stop ids are joined by colons, with a trailing colon; only two rows result, so the empty
        // piece after the last colon adds no stop.
        saveFavourites("stops", "130000001114:410000016098:");
        FavouriteStopsActivity tab = Robolectric.buildActivity(FavouriteStopsActivity.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.stopListView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Durham Bus Station", list.getAdapter().getItem(0));
        assertEquals("Eldon Square", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        assertEquals("410000016098", nextStarted(tab).getStringExtra("stop"));
    }

    @Test
    public void stopsTabWithAReplyHoldingNoStopsEndsTheSpinnerWithoutAnError() throws Exception {
        saveFavourites("stops", "130000001114");
        TestUi.answering("{\"status\":\"success\"}", () -> {
            Robolectric.buildActivity(FavouriteStopsActivity.class).setup();
            // Right after setup, the latest dialog is the loading spinner. It must close with no
            // toast shown, because a reply with no stops is not a failure.
            Dialog spinner = ShadowDialog.getLatestDialog();
            waitUntil(() -> !spinner.isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
        });
    }
}
