/*
 * Route as filled by Gson. Its name,direction key, e.g. "X1,north", is what the route cache and
 * lookups use.
 */
package uk.co.calmerel.gneapi;

public class GNERoute {
    
    public class Brand {
        public String name, logo;
        public String[] slide_images;
        public boolean free_wifi;
    }
    
    public String id, name, timetable, description, long_description, direction;
    public Brand brand;
    
    public String getKey() {
        return name + "," + direction;
    }
    
    @Override
    public String toString() {
        return getKey();
    }
}
