/*
 * Single shared holder for the route map, which GNEDataFetcher fills; routes stays null until
 * then.
 */
package uk.co.calmerel.gneapi;

import java.util.HashMap;

public class GNEDataCache {
    
    private static final GNEDataCache INSTANCE = new GNEDataCache();
    
    public HashMap<String, GNERoute> routes;
    
    private GNEDataCache()
    { }
    
    public static synchronized GNEDataCache getInstance()
    {
        return INSTANCE;
    }
    
}
