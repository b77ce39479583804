/*
 * Client for a transit JSON API. Each public method builds a relative path, and doFetch prefixes
 * the base URL and runs a DataFetch on a new thread. An anonymous Observer then parses the reply
 * with Gson and calls the listener's success or failure on that fetch thread. Every reply is first
 * read as a status envelope, and only a status of "success" goes on to the typed parse. Lookups by
 * route key go through GNEDataCache, which is filled from "routes" and then reused; when it is
 * already filled, success runs at once on the caller's thread.
 */
package uk.co.calmerel.gneapi;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class GNEDataFetcher {
    
    /**
     * getStop passes this code for any non-success reply, including connection errors and
     * unreadable text.
     */
    public static final String NO_STOP_FOUND = "NO_STOP_FOUND";
    
    /**
     * Envelope that every reply is checked against first; Gson skips the reply's other keys when
     * filling it.
     */
    private class ResultStatus {
        public String status;
        public String description;
    }
    
    /**
     * Each result holder mirrors one top-level key of a success reply, such as "stop" or "stops";
     * if that key is absent the field stays null and is passed on as null.
     */
    private class StopResult {
        public GNEStop stop;
    }
    
    private class StopsResult {
        public Collection<GNEStop> stops;
    }
    
    private final class StopRoutesResult {
        public Collection<GNEStopRoute> routes;
    }
    
    private class RoutesResult {
        public Collection<GNERoute> routes;
    }
    
    private class JourneyStopResult {
        public Collection<GNEJourneyStop> journey;
    }
    
    /**
     * The reply's status, or null when the reply is empty or not JSON.
     */
    private static ResultStatus readStatus(Gson gson, Object data) {
        try {
            return gson.fromJson((String) data, ResultStatus.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
    
    /**
     * Fetches stops/{stopID} and passes the single stop to success. Every non-success reply ends
     * in failure(NO_STOP_FOUND), so a caller cannot tell a missing stop from a network error.
     */
    public void getStop(String stopID, final GNEDataListener<GNEStop> listener) {
        doFetch("stops/" + stopID, new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                String data = (String) arg;
                Gson gson = new Gson();
                ResultStatus status = readStatus(gson, data);
                
                if (status != null && "success".equals(status.status)) {
                    StopResult result = gson.fromJson(data, StopResult.class);
                    GNEStop stop = result.stop;
                    
                    listener.success(stop);
                } else {
                    listener.failure(NO_STOP_FOUND);
                }
            }   
        });
    }
    
    /**
     * Shared handler for all stop-list queries. Unreadable text fails with "Data read error", and
     * a non-success reply fails with "description:status"; for example, DataFetch's error text has
     * no description, so it gives "null:connection error".
     */
    private void getStopsFetch(String url, final GNEDataListener<Collection<GNEStop>> listener) {
        doFetch(url, new Observer() {

            @Override
            public void update(Observable o, Object data) {
                StopsResult result;
                Gson gson = new Gson();
                ResultStatus status = readStatus(gson, data);
                
                if (status != null && "success".equals(status.status)) {
                    // A throw in the typed parse or inside the listener's own success is caught
                    // and turned into failure("Data read error"), so a success that throws can be
                    // followed by a failure call.
                    try {
                        result = gson.fromJson((String) data, StopsResult.class);
                        listener.success(result.stops);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        listener.failure("Data read error");
                    }
                   
                } else if (status == null) {
                    listener.failure("Data read error");
                } else {
                    listener.failure(status.description + ":" + status.status);
                }
            }  
        });
    }
    
    /**
     * Requests the unfiltered stops list.
     */
    public void getStops(final GNEDataListener<Collection<GNEStop>> listener) {
        getStopsFetch("stops", listener);
    }
    
    public void getStops(double longitude, double latitude, double radius, final GNEDataListener<Collection<GNEStop>> listener) {
        // Locale.US keeps the decimal point a dot whatever the device locale. %f prints six
        // decimals, so -1.6, 54.97 and 10 give stops?lnglat=-1.600000,54.970000&radius=10.000000.
        getStopsFetch(String.format(Locale.US, "stops?lnglat=%f,%f&radius=%f", longitude, latitude, radius), listener);
    }
    
    /**
     * Empty ids are skipped. If none remain, no request is made and the listener is never called.
     */
    public void getStops(Iterable<String> ids, final GNEDataListener<Collection<GNEStop>> listener) {
        StringBuilder stoplist = new StringBuilder();
                
        for (String id : ids) {
            if (id.length() > 0) {
                stoplist.append(id + ",");
            }
        }
        
        if (stoplist.length() != 0) {
            // Drops the trailing comma, so ids "a", "" and "b" build "a,b," and then request
            // stops/a,b?forcelist=1.
            String finalList = stoplist.substring(0, stoplist.length() - 1);
            getStopsFetch(String.format("stops/%s?forcelist=1", finalList), listener);
        }
    }
    
    public void getStops(double longitude, double latitude, final GNEDataListener<Collection<GNEStop>> listener) {
        // Uses a default radius of 10, passed as a float and widened to double.
        getStops(longitude, latitude, 10f, listener);
    }
    
    /**
     * Same status handling as the stop lists, but a throw in the typed parse is not caught here.
     */
    private void stopRoutesFetch(String url, final GNEDataListener<Collection<GNEStopRoute>> listener) {
        doFetch(url, new Observer() {

            @Override
            public void update(Observable o, Object data) {
                Gson gson = new Gson();
                ResultStatus status = readStatus(gson, data);
                
                if (status == null) {
                    listener.failure("Data read error");
                } else if (!"success".equals(status.status)) {
                    listener.failure(status.description + ":" + status.status);
                } else {
                    StopRoutesResult result = gson.fromJson((String) data, StopRoutesResult.class);
                    listener.success(result.routes);
                }
            }
        });
    }
    
    public void getStopRoutes(String stopID, final GNEDataListener<Collection<GNEStopRoute>> listener) {
        stopRoutesFetch(String.format("stops/%s/routes", stopID), listener);
    }
    
    public void getStopRoutes(String stopID, int journeys, final GNEDataListener<Collection<GNEStopRoute>> listener) {
        // Adds the journeys count as a query parameter, e.g. stops/123/routes?journeys=3.
        stopRoutesFetch(String.format("stops/%s/routes?journeys=%d", stopID, journeys), listener);
    }
    
    /**
     * Only fills GNEDataCache when it is empty. Success and failure are both ignored, so the sole
     * effect is the cache being set.
     */
    public void updateCache() {
        getRouteCache(new GNEDataListener<HashMap<String, GNERoute>>() {

            @Override
            public void success(HashMap<String, GNERoute> data) {

            }

            @Override
            public void failure(String code) {

            }
            
        });
    }
    
    /**
     * When the cache is filled, success runs at once on the caller's thread with the cached map.
     * Otherwise it fetches "routes" and stores the map before calling success on the fetch thread.
     * Calls made before the first reply each start their own fetch, and whichever reply arrives
     * last is the map left in the cache.
     */
    private void getRouteCache(final GNEDataListener<HashMap<String, GNERoute>> listener) {
        final GNEDataCache cache = GNEDataCache.getInstance();
        
        if (cache.routes != null) {
            listener.success(cache.routes);
        } else {
            doFetch("routes", new Observer() {

                @Override
                public void update(Observable o, Object data) {
                    Gson gson = new Gson();
                    ResultStatus status = readStatus(gson, data);
                    
                    // Any failure, including a connection error, leaves cache.routes null, so the
                    // next call fetches again.
                    if (status == null || !"success".equals(status.status)) {
                        listener.failure("Unable to build cache");
                    } else {
                        RoutesResult result = gson.fromJson((String) data, RoutesResult.class);
                        HashMap<String, GNERoute> routeMap = new HashMap<>();
                        
                        // Keys come from getKey, so two routes with the same name and direction
                        // keep only the later one.
                        for (GNERoute r : result.routes) {
                            routeMap.put(r.getKey(), r);
                        }
                        
                        // Stored only on success and only after the map is fully built.
                        cache.routes = routeMap;
                        
                        listener.success(routeMap);
                    }
                    
                }
            });
        }
    }
    
    /**
     * Always fetches afresh and neither reads nor fills the cache. Every non-success reply fails
     * with the code "oops".
     */
    public void getRoutes(final GNEDataListener<Collection<GNERoute>> listener) {
        doFetch("routes", new Observer() {

                @Override
                public void update(Observable o, Object data) {
                    Gson gson = new Gson();
                    ResultStatus status = readStatus(gson, data);
                    
                    if (status != null && "success".equals(status.status)) {
                        RoutesResult result = gson.fromJson((String) data, RoutesResult.class);
                        listener.success(result.routes);
                    } else {
                        Log.e("data", "It's all gone wrong.");
                        listener.failure("oops");
                    }
                }
            });
    }
    
    /**
     * Looks up each key (name,direction, as getKey builds it) in the cached map and returns the
     * routes in the given order. The first missing key ends the call with failure("Missing route :
     * key"), and success is not called. An empty array gives an empty list.
     */
    public void getRoutes(final String[] routes, final GNEDataListener<Collection<GNERoute>> listener) {
        getRouteCache(new GNEDataListener<HashMap<String, GNERoute>>() {
            @Override
            public void success(HashMap<String, GNERoute> data) {
                LinkedList<GNERoute> routeList = new LinkedList<>();
                
                for (String s : routes) {
                    if (!data.containsKey(s)) {
                        listener.failure("Missing route : " + s);
                        return;
                    } else {
                        routeList.add(data.get(s));
                    }
                }
                
                listener.success(routeList);
            }

            @Override
            public void failure(String code) {
                listener.failure(code);
            }
        });
        
    }
    
    public void getRoutesBySearch(String search, final GNEDataListener<Collection<GNERoute>> listener) {
        StringBuilder sb = new StringBuilder();
        // Whitespace-separated words become a comma list, so "red line" searches
        // routes?search=red,line. Each word is URL-encoded.
        String tokens[] = search.trim().split("\\s+");
        
        // Trimming before the split stops leading spaces from making an empty first token. An
        // empty or all-space search still yields one empty token, which gives routes?search=.
        for (String s : tokens) {
            sb.append(Uri.encode(s));
            // No comma follows the final word.
            if (s != tokens[tokens.length-1]) {
                sb.append(',');
            }
        }
        
        doFetch(String.format("routes?search=%s", sb.toString()), new Observer() {

                @Override
                public void update(Observable o, Object data) {
                    Gson gson = new Gson();
                    ResultStatus status = readStatus(gson, data);
                    
                    if (status == null) {
                        listener.failure("Data read error");
                    } else if (!"success".equals(status.status)) {
                        listener.failure(status.description + ":" + status.status);
                    } else {
                        RoutesResult result = gson.fromJson((String) data, RoutesResult.class);
                        listener.success(result.routes);
                    }
                }
            });
    }
    
    /**
     * Builds the same key as GNERoute.getKey, so "X1" and "north" look up "X1,north" in the cached
     * map. A cache-fill failure passes its code straight through.
     */
    public void getRouteByNameAndDirection(final String name, final String direction, final GNEDataListener<GNERoute> listener) {
        getRouteCache(new GNEDataListener<HashMap<String, GNERoute>>() {
            @Override
            public void success(HashMap<String, GNERoute> data) {
                GNERoute r = data.get(name + "," + direction);
                
                if (r == null) {
                    listener.failure("Failed to fetch route: route not recognised");
                } else {
                    listener.success(r);
                }
            }

            @Override
            public void failure(String code) {
                listener.failure(code);
            }
        });
    }
    
    /**
     * Fetches routes/{routeID}/stops and reports failures the same way as the stop-list queries.
     */
    public void getRouteStops(String routeID, final GNEDataListener<Collection<GNEStop>> listener) {
        doFetch(String.format("routes/%s/stops", routeID), new Observer() {

            @Override
            public void update(Observable o, Object data) {
                Gson gson = new Gson();
                ResultStatus status = readStatus(gson, data);
                
                if (status == null) {
                    listener.failure("Data read error");
                } else if (!"success".equals(status.status)) {
                    listener.failure(status.description + ":" + status.status);
                } else {
                    StopsResult result = gson.fromJson((String) data, StopsResult.class);
                    listener.success(result.stops);
                }
            }
        });
    }
    
    /**
     * On success the whole reply is parsed into GNEJourneyData, whose journeys and stops fields
     * match the reply's top-level keys.
     */
    private void getRouteJourneysFetch(String url, final GNEDataListener<GNEJourneyData> listener) {
        doFetch(url, new Observer() {

            @Override
            public void update(Observable o, Object data) {
                Gson gson = new Gson();
                ResultStatus status = readStatus(gson, data);
                
                if (status == null) {
                    listener.failure("Data read error");
                } else if (!"success".equals(status.status)) {
                    listener.failure(status.description + ":" + status.status);
                } else {
                    GNEJourneyData result = gson.fromJson((String) data, GNEJourneyData.class);
                    listener.success(result);
                }
            }
        });
    }
    
    public void getRouteJourneys(String route, final GNEDataListener<GNEJourneyData> listener) {
        getRouteJourneysFetch(String.format("routes/%s/journeys", route), listener);
    }
    
    public void getRouteJourneys(String route, long time, final GNEDataListener<GNEJourneyData> listener) {
        // Adds time to the query as a whole number.
        getRouteJourneysFetch(String.format("routes/%s/journeys?time=%d", route, time), listener);
    }
    
    /**
     * Fetches journeys/{journeyID} and passes the reply's "journey" list to success.
     */
    public void getJourneyStops(String journeyID, final GNEDataListener<Collection<GNEJourneyStop>> listener) {
        doFetch(String.format("journeys/%s", journeyID), new Observer() {

            @Override
            public void update(Observable o, Object data) {
                Gson gson = new Gson();
                ResultStatus status = readStatus(gson, data);
                
                if (status == null) {
                    listener.failure("Data read error");
                } else if (!"success".equals(status.status)) {
                    listener.failure(status.description + ":" + status.status);
                } else {
                    JourneyStopResult result = gson.fromJson((String) data, JourneyStopResult.class);
                    listener.success(result.journey);
                }
            }
        });
    }
    
    /**
     * Prefixes the base URL to the relative path, registers the one observer and starts a new
     * thread for each request. The method returns before any reply arrives. Paths are inserted as
     * given, with no encoding; only getRoutesBySearch encodes its words.
     */
    private void doFetch(String url, Observer o) {
        Log.e("FETCH", url);
        DataFetch fetch = new DataFetch("http://api.transit-data.example/v1/" + url);
        fetch.addObserver(o);
        
        Thread t = new Thread(fetch);
        t.start();
    }
}
