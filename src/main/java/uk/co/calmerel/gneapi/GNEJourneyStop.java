/*
 * Gson target for one entry of a journey's stop list.
 */
package uk.co.calmerel.gneapi;

public class GNEJourneyStop {
    
    public String id, stop, next;
    public int time;
    
}
