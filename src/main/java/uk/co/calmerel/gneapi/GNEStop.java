/*
 * Stop record filled by Gson from stop replies.
 */
package uk.co.calmerel.gneapi;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class GNEStop {
    
    public String id, street, name, locality, bearing, naptan;
    public double longitude, latitude;
    
    /**
     * Returns the ids in the collection's iteration order, keeping duplicates and null ids.
     */
    public static List<String> collectionToIDList(Collection<GNEStop> stops) {
        LinkedList<String> idList = new LinkedList<String>();
        
        for (GNEStop s : stops) {
            idList.add(s.id);
        }
        
        return idList;
    }
    
    @Override
    public String toString() {
        return "id: " + id + "; naptan" + naptan;
    }
}
