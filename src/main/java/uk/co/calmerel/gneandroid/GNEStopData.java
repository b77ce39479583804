/*
 * Stores favourite stops the same way favourite routes are stored. The "stops" entry of the
 * "favourites" preferences holds stop ids joined by ":". Each method parses that entry afresh,
 * tests membership by stop.id, and rewrites it only when an add or remove actually changes the
 * list.
 */
package uk.co.calmerel.gneandroid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.tornevan.functools.FuncTools;
import uk.co.calmerel.gneapi.GNEStop;

public class GNEStopData {

	public static boolean stopInFavourites(Context context, GNEStop stop) {
		SharedPreferences prefs = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
		// With nothing stored, the default "" parses to a list holding a single empty string, not
		// an empty list.
		ArrayList<String> stops = new ArrayList<String>(Arrays.asList(prefs.getString("stops", "").split(":")));
		String stopKey = stop.id;
		return stops.contains(stopKey);
	}
	
	public static void addStopToFavourites(Context context, GNEStop stop) {
		SharedPreferences prefs = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
		ArrayList<String> stops = new ArrayList<String>(Arrays.asList(prefs.getString("stops", "").split(":")));
		String stopKey = stop.id;
		if (!stops.contains(stopKey)) {
			SharedPreferences.Editor editor = prefs.edit();
			// Unlike the route version, the value appended here is the same id that membership is
			// tested with.
			stops.add(stopKey);
			editor.putString("stops", FuncTools.join(stops, ":"));
			editor.commit();
		}
	}
	
	public static void removeStopFromFavourites(Context context, GNEStop stop) {
		SharedPreferences prefs = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
		ArrayList<String> stops = new ArrayList<String>(Arrays.asList(prefs.getString("stops", "").split(":")));
		String stopKey = stop.id;
		if (stops.contains(stopKey)) {
			SharedPreferences.Editor editor = prefs.edit();
			// remove(Object) drops the first matching id only.
			stops.remove(stopKey);
			editor.putString("stops", FuncTools.join(stops, ":"));
			editor.commit();
		}
	}
}
