/*
 * Gson target for one route at a stop: the route's name and direction, plus a list of times, each
 * with a destination, a time string and a float time_to.
 */
package uk.co.calmerel.gneapi;

import java.util.Collection;

public class GNEStopRoute {
    
    public final class Route {
        public String stopID, name, direction;
    }
    
    public final class Destination {
        public String name;
        public String stopID;
    }
    
    public final class Time {
        public Destination destination;
        public float time_to;
        public String time;
    }
    
    public Collection<Time> times;
    public Route route;
    
    
}
