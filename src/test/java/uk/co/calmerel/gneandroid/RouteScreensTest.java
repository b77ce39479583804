/*
 * Each test builds a screen, acts on it, and hands the intent it started to Robolectric to build
 * the next screen, so one flow runs from search to list to details and on to the timetable or map.
 * Data arrives asynchronously, so assertions come only after a waitUntil on the view the data
 * fills. One test fills the route cache first and then runs its checks inside TestUi.answering
 * with a given journeys reply.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.calmerel.gneandroid.TestUi.nextStarted;
import static uk.co.calmerel.gneandroid.TestUi.text;
import static uk.co.calmerel.gneandroid.TestUi.touch;
import static uk.co.calmerel.gneandroid.TestUi.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.calmerel.gneapi.GNEDataCache;
import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNERoute;

/**
 * Route search, the route list, route details and a journey's timetable, as a user goes through
 * them, against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensTest {

    /**
     * The app sets up the image loader once per process; each test here has a new application,
     * so the loader is let go after each.
     */
    @After
    public void releaseImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    private static RouteDetailsActivity details(String route, String direction) {
        // route and direction are the same extras that RouteSelectActivity puts on the intent it
        // starts for a tapped row.
        Intent intent = new Intent().putExtra("route", route).putExtra("direction", direction);
        RouteDetailsActivity details = Robolectric.buildActivity(RouteDetailsActivity.class, intent).setup().get();
        // The screen counts as ready once journey rows exist and the advisory has replaced its
        // title placeholder, so both the journeys and the advisory have been filled in.
        waitUntil(() -> ((LinearLayout) details.findViewById(R.id.routeJourneys)).getChildCount() > 0
                && !text(details, R.id.advisoryText).equals(details.getString(R.string.route_notifications_title)));
        return details;
    }

    @Test
    public void searchListsTheMatchingRoutesWithTheirLogos() {
        RouteSearchActivity search = Robolectric.buildActivity(RouteSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.routeSearchEdit)).setText("newcastle");
        search.findViewById(R.id.routeSearchButton).performClick();
        Intent list = nextStarted(search);
        assertArrayEquals(new String[] { "21,O", "21,I", "X10,O", "X10,I" }, list.getStringArrayExtra("routes"));

        RouteSelectActivity select = Robolectric.buildActivity(RouteSelectActivity.class, list).setup().get();
        ListView routes = (ListView) select.findViewById(R.id.routeListView);
        waitUntil(() -> routes.getAdapter() != null);
        // With these four keys the header reads Showing 4 routes.
        assertEquals("Showing 4 routes", text(select, R.id.routeSelectHeaderText));
        View angel = routes.getAdapter().getView(0, null, routes);
        assertEquals("21", text(angel, R.id.routeNameText));
        assertEquals("Newcastle to Durham via Gateshead, Birtley and Chester-le-Street", text(angel, R.id.routeDescription));
        ImageView logo = (ImageView) angel.findViewById(R.id.routeImage);
        // Logos load through the image loader asynchronously, so the test waits for the drawable.
        waitUntil(() -> logo.getDrawable() != null);
        // The X10's brand has no logo.
        assertEquals(View.INVISIBLE, routes.getAdapter().getView(2, null, routes).findViewById(R.id.routeImage).getVisibility());

        // Row 3 holds the fourth key, X10,I, which comes back split into the route and direction
        // extras.
        shadowOf(routes).performItemClick(3);
        Intent details = nextStarted(select);
        assertEquals("X10", details.getStringExtra("route"));
        assertEquals("I", details.getStringExtra("direction"));
    }

    @Test
    public void searchWithNoMatchShowsNoResults() {
        RouteSearchActivity search = Robolectric.buildActivity(RouteSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.routeSearchEdit)).setText("atlantis");
        search.findViewById(R.id.routeSearchButton).performClick();
        // The alert follows the search reply, so the test waits for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(search.getString(R.string.no_results), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void detailsShowTheRouteItsJourneysAndItsAdvisory() {
        RouteDetailsActivity details = details("21", "O");
        assertEquals("21", text(details, R.id.routeName));
        assertEquals("Newcastle - Gateshead - Team Valley - Birtley - Chester-le-Street - Durham", text(details, R.id.routeDescription));
        // Route 21 has a diversion notice, so the advisory reads ADVISORY and the notice text
        // holds the message.
        assertEquals("ADVISORY", text(details, R.id.advisoryText));
        assertTrue(text(details, R.id.noticationText).contains("#21 buses are diverted"));
        // The banner and the wifi icon become visible later than the text, so they are waited for
        // separately.
        waitUntil(() -> details.findViewById(R.id.bannerImage).getVisibility() == View.VISIBLE
                && details.findViewById(R.id.wifi).getVisibility() == View.VISIBLE);

        // Five upcoming journeys and the spacer; each row runs from the first stop to the last.
        LinearLayout journeys = (LinearLayout) details.findViewById(R.id.routeJourneys);
        assertEquals(6, journeys.getChildCount());
        View journey = journeys.getChildAt(0);
        assertEquals("Eldon Square", text(journey, R.id.fromStopName));
        assertEquals("Durham Bus Station", text(journey, R.id.toStopName));

        // Touching a journey row opens its timetable; the list has seven stops, and the last one,
        // at index 6, is where the route ends.
        touch(journey);
        Intent timetable = nextStarted(details);
        RouteTimetableActivity stops = Robolectric.buildActivity(RouteTimetableActivity.class, timetable).setup().get();
        ListView list = (ListView) stops.findViewById(R.id.timetableListView);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Durham Bus Station", text(list.getAdapter().getView(6, null, list), R.id.stopName));
    }

    @Test
    public void aJourneyPastEveryStopIsShownAtItsLastStop() throws Exception {
        // updateCache is started and the route cache is waited on before the given reply is set,
        // so the cache holds routes before the details screen is built.
        new GNEDataFetcher().updateCache();
        waitUntil(() -> GNEDataCache.getInstance().routes != null);
        // Both stops have a negative time_to, -52 and -2, so the journey has passed every stop and
        // is shown at its last one, Durham Bus Station, with that stop's time 08:05.
        TestUi.answering("{\"status\":\"success\",\"journeys\":[{\"id\":\"58D1B\",\"times\":["
                + "{\"stop_name\":\"Eldon Square\",\"time\":\"07:15\",\"time_to\":-52},"
                + "{\"stop_name\":\"Durham Bus Station\",\"time\":\"08:05\",\"time_to\":-2}]}]}", () -> {
            Intent intent = new Intent().putExtra("route", "21").putExtra("direction", "O");
            RouteDetailsActivity details = Robolectric.buildActivity(RouteDetailsActivity.class, intent).setup().get();
            LinearLayout journeys = (LinearLayout) details.findViewById(R.id.routeJourneys);
            waitUntil(() -> journeys.getChildCount() > 0);
            assertEquals("Durham Bus Station", text(journeys.getChildAt(0), R.id.nowStopName));
            assertEquals("08:05", text(journeys.getChildAt(0), R.id.nowTime));
        });
    }

    @Test
    public void detailsSwitchDirectionToggleTheFavouriteAndOpenTimetableAndMap() {
        RouteDetailsActivity details = details("21", "O");
        Button outbound = (Button) details.findViewById(R.id.outboundbutton);
        // For direction O, the outbound button is labelled Durham and the inbound button is
        // disabled.
        assertEquals("Durham", outbound.getText().toString());
        assertFalse(details.findViewById(R.id.route_inboundbutton).isEnabled());
        outbound.performClick();
        assertEquals("I", nextStarted(details).getStringExtra("direction"));
        assertTrue(details.isFinishing());

        // A route with the same name and direction is enough to look up the favourite.
        GNERoute route = new GNERoute();
        route.name = "21";
        route.direction = "O";
        // Each touch flips both the saved state and the label: the first touch saves the route and
        // shows the saved toast, and the second removes it.
        touch(details.findViewById(R.id.route_favouritelayout));
        assertTrue(GNERouteData.routeInFavourites(details, route));
        assertEquals(details.getString(R.string.routes_saved_to_favourites_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(details.getString(R.string.route_remove_favourites), text(details, R.id.route_add_favourite));
        touch(details.findViewById(R.id.route_favouritelayout));
        assertFalse(GNERouteData.routeInFavourites(details, route));
        assertEquals(details.getString(R.string.route_add_favourites), text(details, R.id.route_add_favourite));

        details.findViewById(R.id.route_timetable).performClick();
        // The timetable button opens the route's PDF by its address.
        assertEquals("http://www.bus-timetables.example/pdf/21.pdf", nextStarted(details).getDataString());

        touch(details.findViewById(R.id.route_showonmaplayout));
        Intent map = nextStarted(details);
        // The default build is not a Kindle Fire, so the Google map is chosen; it gets seven stop
        // ids, the same count as the timetable list.
        assertEquals(GoogleStopsMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(7, map.getStringArrayExtra("stops").length);
    }

    @Test
    public void circularRouteWithoutTweetsShowsGoodServiceAndNoDirections() {
        // Route 93 with direction U has no tweets, so the advisory reads GOOD SERVICE and the
        // direction and timetable buttons are hidden, while the route image view is still present.
        RouteDetailsActivity details = details("93", "U");
        assertEquals("GOOD SERVICE", text(details, R.id.advisoryText));
        assertEquals(View.GONE, details.findViewById(R.id.route_directionLayout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.route_timetable).getVisibility());
        assertNotNull(details.findViewById(R.id.routeImage));
    }
}
