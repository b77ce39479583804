/*
 * Calls each query of GNEDataFetcher and GNETweetFetcher once from main, printing results to
 * standard output and failure codes to standard error. Every query takes a GNEDataListener whose
 * success method receives the typed result and whose failure method receives a string code, so all
 * output comes from inside these callbacks. All stop, route and journey queries go through one
 * shared fetcher instance, and both tweet queries go through one tweet fetcher.
 */
package uk.co.calmerel.gneapi.tests;

import java.util.Collection;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNEJourneyData;
import uk.co.calmerel.gneapi.GNEJourneyStop;
import uk.co.calmerel.gneapi.GNERoute;
import uk.co.calmerel.gneapi.GNEStop;
import uk.co.calmerel.gneapi.GNEStopRoute;
import uk.co.calmerel.gneapi.GNETweetFetcher;

/**
 * Runs as a console program rather than under a test framework; nothing is asserted, and results
 * are only printed for a person to inspect.
 */
public class FunctionalTest {
    public static void main(String[] args) {
        System.out.println("Running functional tests.");
        GNEDataFetcher fetcher = new GNEDataFetcher();

        // Looks up a single stop by a text key, which the success message calls a NAPTAN, and
        // prints the id of the stop that comes back.
        fetcher.getStop("duradgtw", new GNEDataListener<GNEStop>() {
            @Override
            public void success(GNEStop stop) {
                System.out.println("Got results from stop fetch by NAPTAN");
                System.out.println("Displaying id " + stop.id);
                System.out.println();
            }

            @Override
            public void failure(String code) {
                System.err.println("Failed with error: " + code);
            }
        });

        // Fetches every stop with no filter, unlike the location-based overload below.
        fetcher.getStops(new GNEDataListener<Collection<GNEStop>>() {
            @Override
            public void success(Collection<GNEStop> stops) {
                System.out.println("Retrieved a collection of GNEStops, displaying naptan of the fifth one:");
                // Passing a zero-length array to toArray makes the collection indexable, and which
                // stop sits at a given index follows the collection's iteration order.
                System.out.println(stops.toArray(new GNEStop[0])[5].naptan + "\r\n");
            }

            @Override
            public void failure(String code) {
                System.err.println("Failed with error: " + code);
            }
        });

        // Fetches stops for a location given as two doubles and prints the naptan of the first one
        // returned.
        fetcher.getStops(-1.617476d, 54.970165d, new GNEDataListener<Collection<GNEStop>>() {
            @Override
            public void success(Collection<GNEStop> stops) {
                System.out.println("Retrieved a collection of GNEStops based on a location, displaying naptan of the first one:");
                System.out.println(stops.toArray(new GNEStop[0])[0].naptan + "\r\n");
            }

            @Override
            public void failure(String code) {
                System.err.println("Failed with error: " + code);
            }
        });

        // For each returned route, prints its name, then one line per entry in its times list,
        // then a blank line to separate routes.
        fetcher.getStopRoutes("410000016098", 3, new GNEDataListener<Collection<GNEStopRoute>>() {
            @Override
            public void success(Collection<GNEStopRoute> data) {
                System.out.println("Got some route data:");
                for (GNEStopRoute route : data) {
                    System.out.println("Route name: " + route.route.name);
                    for (GNEStopRoute.Time time : route.times)
                        System.out.println("--- journey: " + time.time);
                    System.out.println();
                }
            }

            @Override
            public void failure(String code) {
                System.err.println("Failed with error: " + code);
            }
        });

        fetcher.getRoutes(new GNEDataListener<Collection<GNERoute>>() {
            @Override
            public void success(Collection<GNERoute> data) {
                System.out.println("Got information on routes - listing:");
                for (GNERoute route : data)
                    System.out.println(route.name);
                System.out.println();
            }

            @Override
            public void failure(String code) {
                System.err.println("Failed with error: " + code);
            }
        });

        fetcher.getRouteStops("18988", new GNEDataListener<Collection<GNEStop>>() {
            @Override
            public void success(Collection<GNEStop> data) {
                System.out.println("Got a collection of stops from a given route, calculating the average longitude/latitude as an exercise:");
                // The averages start as running sums and are divided by the stop count afterwards;
                // for two stops at longitudes -1.6 and -1.4 the sum is -3.0 and the average is
                // -1.5.
                double lngAvg = 0d, latAvg = 0d;
                for (GNEStop stop : data) {
                    lngAvg += stop.longitude;
                    latAvg += stop.latitude;
                }
                lngAvg /= data.size();
                latAvg /= data.size();
                // Latitude is printed before longitude, in the order the format string gives.
                System.out.println(String.format("Lat: %f; Lng: %f", latAvg, lngAvg));
                System.out.println();
            }

            @Override
            public void failure(String code) {
                System.err.println("Failed with error: " + code);
            }
        });

        fetcher.getJourneyStops("58D1B", new GNEDataListener<Collection<GNEJourneyStop>>() {
            @Override
            public void success(Collection<GNEJourneyStop> data) {
                System.out.println("Got a list of stops for a given journey");
                System.out.println("Calculating the time of the total journey as an exercise:");
                // Converting to an array gives indexed access to the first and last stops.
                GNEJourneyStop[] stops = data.toArray(new GNEJourneyStop[0]);
                // The journey length is the last stop's time minus the first stop's time, with
                // iteration order taken as travel order; stop times of 30 and 75 give 45 minutes.
                int minutes = stops[stops.length-1].time - stops[0].time;
                System.out.println("Total length of journey: " + minutes + " minutes\n\r");
            }

            @Override
            public void failure(String code) {
                System.err.println("Failed with error: " + code);
            }
        });

        // The route timetable arrives as one GNEJourneyData object holding a list of journeys, and
        // each journey holds its own list of stop times.
        fetcher.getRouteJourneys("19045", new GNEDataListener<GNEJourneyData>() {
            @Override
            public void success(GNEJourneyData data) {
                System.out.println("Got back timetable info for a route.");
                for(GNEJourneyData.GNEJourneyDataJourney j : data.journeys)
                {
                    System.out.println("Journey id:" + j.id);
                    for(GNEJourneyData.GNEJourneyDataStopTime st : j.times)
                    {
                        // Each printed line pairs a stop time's time_to value, labelled as
                        // minutes, with that stop's id.
                        System.out.println(st.time_to + "mins :" + st.stop_id);
                    }
                }
            }

            @Override
            public void failure(String code) {
                System.err.println("Failed with error: " + code);
            }
        });

        // Tweets come from a separate fetcher but report through the same listener interface, with
        // each tweet delivered as a plain string.
        GNETweetFetcher tweetFetcher = new GNETweetFetcher();
        tweetFetcher.getAllTweets(new GNEDataListener<Collection<String>>() {
            @Override
            public void success(Collection<String> data) {
                for (String s : data) {
                    System.out.println("Tweet: " + s);
                }
            }

            @Override
            public void failure(String code) {

            }
        });

        // Requests only the tweets that match the given tag, in contrast with getAllTweets above.
        tweetFetcher.getTweetsByTag("#x10", new GNEDataListener<Collection<String>>() {
            @Override
            public void success(Collection<String> data) {
                System.out.println("Back from checking out filters");
                for (String s : data) {
                    System.out.println("Filtered tweet: " + s);
                }
            }

            @Override
            public void failure(String code) {

            }
        });

        System.out.println();
    }
}
