/*
 * Calls each fetcher method against the local API replacement and checks what comes back. fetch
 * turns a listener callback into a CompletableFuture and waits up to 15 seconds, giving an Outcome
 * with either the data or the failure code; data also asserts there was no failure. Route lookups
 * by key go through the shared GNEDataCache singleton, whose route list is cleared before each
 * test so the first such call has to fill it. The last tests route every request through
 * TestUi.answering to feed empty and non-data replies.
 */
package uk.co.calmerel.gneapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.calmerel.gneandroid.TestUi;

/**
 * The fetchers over HTTP against the API replacement (stubs/server.py with its data file).
 */
@RunWith(RobolectricTestRunner.class)
public class TransitApiTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own fetcher.
     */
    private final GNEDataFetcher fetcher = new GNEDataFetcher();

    /** A fetch's outcome: the data, or the failure code. */
    private static class Outcome<T> {
        T data;
        String failure;
    }

    /**
     * Only the first callback completes the future, and a later complete call is ignored. A
     * listener that is never called makes get throw a TimeoutException after 15 seconds, failing
     * the test.
     */
    private static <T> Outcome<T> fetch(Consumer<GNEDataListener<T>> call) throws Exception {
        final CompletableFuture<Outcome<T>> done = new CompletableFuture<Outcome<T>>();
        call.accept(new GNEDataListener<T>() {
            @Override
            public void success(T data) {
                Outcome<T> o = new Outcome<T>();
                o.data = data;
                done.complete(o);
            }

            @Override
            public void failure(String code) {
                Outcome<T> o = new Outcome<T>();
                o.failure = code;
                done.complete(o);
            }
        });
        return done.get(15, TimeUnit.SECONDS);
    }

    /**
     * Explicit witnesses such as TransitApiTest.<GNEStop>data are written where the result is used
     * at once, since an implicitly typed lambda gives no target from which to infer T.
     */
    private static <T> T data(Consumer<GNEDataListener<T>> call) throws Exception {
        Outcome<T> o = fetch(call);
        assertEquals(null, o.failure);
        return o.data;
    }

    private static List<String> stopIds(Collection<GNEStop> stops) {
        return GNEStop.collectionToIDList(stops);
    }

    private static List<String> routeIds(Collection<GNERoute> routes) {
        List<String> ids = new ArrayList<String>();
        for (GNERoute r : routes) {
            ids.add(r.id);
        }
        return ids;
    }

    @Before
    public void emptyCache() {
        // Nulling the singleton's route list means the routes-by-keys test sees a cache filled by
        // its own call, not by an earlier test.
        GNEDataCache.getInstance().routes = null;
    }

    @Test
    public void stopByIdAndByNaptan() throws Exception {
        assertEquals("Eldon Square", TransitApiTest.<GNEStop>data(l -> fetcher.getStop("410000016098", l)).name);
        // A non-numeric code resolves to the same stop as its numeric id, whose id and latitude
        // are checked.
        GNEStop byNaptan = TransitApiTest.<GNEStop>data(l -> fetcher.getStop("duradgtw", l));
        assertEquals("130000001114", byNaptan.id);
        assertEquals(54.778, byNaptan.latitude, 1e-9);
    }

    @Test
    public void unknownStopGivesNoStopFound() throws Exception {
        assertEquals(GNEDataFetcher.NO_STOP_FOUND, TransitApiTest.<GNEStop>fetch(l -> fetcher.getStop("nosuchstop", l)).failure);
    }

    @Test
    public void stopsByIdsKeepTheirOrderAndSkipEmptyIds() throws Exception {
        // The empty id in the middle is dropped rather than reported as a failure, and the other
        // two come back in the order asked.
        Collection<GNEStop> stops = data(l -> fetcher.getStops(Arrays.asList("130000001114", "", "410000013701"), l));
        assertEquals(Arrays.asList("130000001114", "410000013701"), stopIds(stops));
    }

    @Test
    public void stopsNearAPointAreWithinTheRadiusNearestFirst() throws Exception {
        // Coordinates go longitude first, then latitude. Without a radius, the default one reaches
        // 410000028833 but not Durham's stop; a radius of 0.3 leaves only the nearest.
        List<String> ids = stopIds(data(l -> fetcher.getStops(-1.617476, 54.970165, l)));
        assertEquals("410000013701", ids.get(0));
        assertTrue(ids.contains("410000028833"));
        assertFalse(ids.contains("130000001114"));
        assertEquals(Arrays.asList("410000013701"), stopIds(data(l -> fetcher.getStops(-1.617476, 54.970165, 0.3, l))));

        // A device whose numbers take a decimal comma asks for the same stops.
        Locale before = Locale.getDefault();
        // GERMANY formats decimals with a comma, so getting the same ids shows the request does
        // not depend on the default locale; finally restores the earlier default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(ids, stopIds(data(l -> fetcher.getStops(-1.617476, 54.970165, l))));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void stopRoutesGiveEachRouteItsNextDepartures() throws Exception {
        // The 2 asks for two departures per route; the stop has four routes, both directions of 21
        // and of X10.
        Collection<GNEStopRoute> routes = data(l -> fetcher.getStopRoutes("410000016098", 2, l));
        assertEquals(4, routes.size());
        for (GNEStopRoute r : routes) {
            assertEquals("410000016098", r.route.stopID);
            if (r.route.name.equals("21") && r.route.direction.equals("I")) {
                // The stop is where this route ends, so nothing departs from it.
                assertEquals(0, r.times.size());
                continue;
            }
            assertEquals(2, r.times.size());
            GNEStopRoute.Time[] times = r.times.toArray(new GNEStopRoute.Time[0]);
            // time_to counts from now: the first departure is not in the past and the next one is
            // later.
            assertTrue(times[0].time_to >= 0 && times[0].time_to < times[1].time_to);
            if (r.route.name.equals("21")) {
                assertEquals("Durham Bus Station", times[0].destination.name);
            }
        }
    }

    @Test
    public void allRoutesAndRoutesBySearchWords() throws Exception {
        assertEquals(5, TransitApiTest.<Collection<GNERoute>>data(fetcher::getRoutes).size());
        assertEquals(Arrays.asList("18988", "18989"), routeIds(data(l -> fetcher.getRoutesBySearch("durham NEWCASTLE", l))));
        assertEquals(Arrays.asList("20311"), routeIds(data(l -> fetcher.getRoutesBySearch("circular", l))));
        assertEquals(0, TransitApiTest.<Collection<GNERoute>>data(l -> fetcher.getRoutesBySearch("atlantis", l)).size());
    }

    @Test
    public void routesByKeysComeThroughTheCacheInTheGivenOrder() throws Exception {
        assertEquals(Arrays.asList("19046", "18988"), routeIds(data(l -> fetcher.getRoutes(new String[] { "X10,I", "21,O" }, l))));
        assertEquals(5, GNEDataCache.getInstance().routes.size());
    }

    @Test
    public void aKeyMissingFromTheCacheFailsTheWholeCall() throws Exception {
        // 21,O is known, but one unknown key fails the whole call with a message naming that key,
        // and no partial list comes back.
        assertEquals("Missing route : 99,Z", TransitApiTest.<Collection<GNERoute>>fetch(l -> fetcher.getRoutes(new String[] { "21,O", "99,Z" }, l)).failure);
    }

    @Test
    public void routeByNameAndDirection() throws Exception {
        GNERoute route = data(l -> fetcher.getRouteByNameAndDirection("21", "I", l));
        assertEquals("18989", route.id);
        assertEquals("The Angel", route.brand.name);
        assertTrue(route.brand.free_wifi);
        // An unknown direction letter gives a failure message, not a null route.
        assertEquals("Failed to fetch route: route not recognised", TransitApiTest.<GNERoute>fetch(l -> fetcher.getRouteByNameAndDirection("21", "U", l)).failure);
    }

    @Test
    public void routeStopsInOrder() throws Exception {
        // Route 18988, the 21 outbound, runs its seven stops from Eldon Square to Durham Bus
        // Station in that order.
        List<String> ids = stopIds(data(l -> fetcher.getRouteStops("18988", l)));
        assertEquals(7, ids.size());
        assertEquals("410000016098", ids.get(0));
        assertEquals("130000001114", ids.get(6));
    }

    @Test
    public void routeJourneysAreThoseNotYetFinished() throws Exception {
        // The calendar keeps today's date and the default time zone, with only the time of day set
        // to 07:20:00; the call takes seconds since the epoch, hence the division by 1000.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 20);
        at.set(Calendar.SECOND, 0);
        GNEJourneyData data = data(l -> fetcher.getRouteJourneys("19045", at.getTimeInMillis() / 1000, l));
        // The 06:45 has finished by 07:20; the 07:15 is under way.
        GNEJourneyData.GNEJourneyDataJourney first = data.journeys.iterator().next();
        assertEquals("58D1B", first.id);
        GNEJourneyData.GNEJourneyDataStopTime[] times = first.times.toArray(new GNEJourneyData.GNEJourneyDataStopTime[0]);
        assertEquals("07:15", times[0].time);
        // time_to is in minutes from the requested time: 07:15 is 5 minutes before 07:20, and 15
        // at the fourth stop puts Metrocentre Interchange at 07:35.
        assertEquals(-5, times[0].time_to);
        assertEquals("Metrocentre Interchange", times[3].stop_name);
        assertEquals(15, times[3].time_to);
        assertEquals(4, data.stops.size());
        // The reply is Serializable as a whole, its stops included.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(data);
    }

    @Test
    public void journeyStopsChainInOrder() throws Exception {
        GNEJourneyStop[] stops = TransitApiTest.<Collection<GNEJourneyStop>>data(l -> fetcher.getJourneyStops("58D1B", l)).toArray(new GNEJourneyStop[0]);
        assertEquals(4, stops.length);
        // A journey stop's time is minutes after midnight: 7 * 60 + 15 = 435, which is 07:15.
        assertEquals(7 * 60 + 15, stops[0].time);
        // Each stop's next holds the following stop's value, and the last stop's next is empty,
        // not null.
        assertEquals(stops[1].stop, stops[0].next);
        assertEquals("", stops[3].next);
    }

    @Test
    public void emptyAndUnreadableRepliesReachTheListenerAsFailures() throws Exception {
        String unreadable = "Data read error";
        // The server answers 200 with length -1, which means no body, and each of these calls must
        // report Data read error.
        TestUi.answering("", () -> {
            assertEquals(unreadable, TransitApiTest.<Collection<GNEStopRoute>>fetch(l -> fetcher.getStopRoutes("410000016098", l)).failure);
            assertEquals(unreadable, TransitApiTest.<Collection<GNERoute>>fetch(l -> fetcher.getRoutesBySearch("durham", l)).failure);
            assertEquals(unreadable, TransitApiTest.<Collection<GNEStop>>fetch(l -> fetcher.getRouteStops("18988", l)).failure);
            assertEquals(unreadable, TransitApiTest.<Collection<GNEJourneyStop>>fetch(l -> fetcher.getJourneyStops("58D1B", l)).failure);
            assertEquals(unreadable, TransitApiTest.<Collection<String>>fetch(new GNETweetFetcher()::getAllTweets).failure);
        });
        TestUi.answering("<html>", () -> {
            // With a non-data body, a stop lookup reports NO_STOP_FOUND rather than the read
            // error, while journeys and tweets by tag still report Data read error.
            assertEquals(GNEDataFetcher.NO_STOP_FOUND, TransitApiTest.<GNEStop>fetch(l -> fetcher.getStop("410000016098", l)).failure);
            assertEquals(unreadable, TransitApiTest.<GNEJourneyData>fetch(l -> fetcher.getRouteJourneys("19045", l)).failure);
            assertEquals(unreadable, TransitApiTest.<Collection<String>>fetch(l -> new GNETweetFetcher().getTweetsByTag("#21", l)).failure);
        });
    }

    @Test
    public void tweetsByTag() throws Exception {
        GNETweetFetcher tweets = new GNETweetFetcher();
        // There are three tweets in all. A tag with no match comes through success as an empty
        // collection, not as a failure.
        assertEquals(3, TransitApiTest.<Collection<String>>data(tweets::getAllTweets).size());
        Collection<String> found = data(l -> tweets.getTweetsByTag("#21", l));
        assertEquals(1, found.size());
        assertTrue(found.iterator().next().contains("Durham Road"));
        assertEquals(0, TransitApiTest.<Collection<String>>data(l -> tweets.getTweetsByTag("#93", l)).size());
    }
}
