/*
 * Gson target for a route's journeys reply. Each journey carries its stop times, and each time has
 * a stop id and name, a time string and a time_to number. Stops lists the stops by id and name.
 */
package uk.co.calmerel.gneapi;

import java.io.Serializable;
import java.util.Collection;

public class GNEJourneyData implements Serializable {
    
    public final class GNEJourneyDataStop implements Serializable {
        public String id, name; 
    }
    
    public final class GNEJourneyDataStopTime implements Serializable {
        public String stop_id, stop_name, time; 
        public int time_to;
    }
    
    public final class GNEJourneyDataJourney implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String id; 
        public Collection<GNEJourneyDataStopTime> times;
    }
    
    public Collection<GNEJourneyDataJourney> journeys;
    public Collection<GNEJourneyDataStop> stops;
    
}
