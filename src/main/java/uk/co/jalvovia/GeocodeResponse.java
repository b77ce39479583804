/*
 * Gson mapping of a geocoding reply: a list of results, each with a formatted address and a
 * geometry location given as float lat and lng.
 */
package uk.co.jalvovia;

import java.util.ArrayList;

public class GeocodeResponse {
	public class GeocodeLocation
	{
		public float lat;
		public float lng;
	}
	public class GeocodeGeometry
	{
		public GeocodeLocation location;
	}
	public class GeocodeResult
	{
		public GeocodeGeometry geometry;
		public String formatted_address;
	}
	public ArrayList<GeocodeResult> results;
}
