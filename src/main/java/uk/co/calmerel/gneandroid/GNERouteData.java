/*
 * Keeps a user's favourite routes in the private "favourites" shared preferences and supplies a
 * fixed table of route display names. Each of the three favourite methods reads the "routes"
 * string, splits it on ":" into a list and tests membership by route.getKey(). The add and remove
 * methods then write the whole list back, joined with ":". Nothing is cached between calls, so
 * each call parses whatever value was last committed.
 */
package uk.co.calmerel.gneandroid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import uk.co.tornevan.functools.FuncTools;
import uk.co.calmerel.gneapi.GNERoute;

/**
 * Provides a central place for all UI concerns regarding GNERouteData
 *
 */

public class GNERouteData {

	public static boolean routeInFavourites(Context context, GNERoute route) {
		SharedPreferences prefs = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
		// With nothing stored, the default "" splits into a one-element list holding an empty
		// string, so an empty favourites set never parses to an empty list; the add and remove
		// methods repeat the same parsing.
		ArrayList<String> routes = new ArrayList<String>(Arrays.asList(prefs.getString("routes", "").split(":")));
		String routeKey = route.getKey();
		// This is an exact string match against the parsed entries, and no parsed entry can
		// contain ":", so a key containing ":" can never be found.
		return routes.contains(routeKey);
	}
	
	public static void addRouteToFavourites(Context context, GNERoute route) {
		SharedPreferences prefs = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
		ArrayList<String> routes = new ArrayList<String>(Arrays.asList(prefs.getString("routes", "").split(":")));
		String routeKey = route.getKey();
		// The list is rewritten only when the key is absent; the entry appended below is the
		// route's toString() text.
		if (!routes.contains(routeKey)) {
			SharedPreferences.Editor editor = prefs.edit();
			routes.add(route.toString());
			// The entire list replaces the stored value, and commit() writes synchronously on the
			// calling thread; its boolean result is not checked.
			editor.putString("routes", FuncTools.join(routes, ":"));
			editor.commit();
		}
	}
	
	public static void removeRouteFromFavourites(Context context, GNERoute route) {
		SharedPreferences prefs = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
		ArrayList<String> routes = new ArrayList<String>(Arrays.asList(prefs.getString("routes", "").split(":")));
		String routeKey = route.getKey();
		// The list is rewritten only when the key is present; ArrayList.remove(Object) drops just
		// the first entry equal to route.toString(), so a duplicate entry would survive one
		// removal.
		if (routes.contains(routeKey)) {
			SharedPreferences.Editor editor = prefs.edit();
			routes.remove(route.toString());
			editor.putString("routes", FuncTools.join(routes, ":"));
			editor.commit();
		}
	}
	
	/**
	 * Provides a full list of route names
	 */
	public static HashMap<String, String> routeNames = new HashMap<String, String>() {
		// Declared because this anonymous HashMap subclass inherits Serializable from HashMap.
		private static final long serialVersionUID = 1L;

		{
			// The instance initializer fills the map once, when the static field is initialised.
			// Keys are route numbers as strings and values are display names, and many numbers
			// share one name, e.g. "X30", "X31", "70", "X70" and "X71" all give "West Durham
			// Swift"; some keys map to themselves, such as "X25".
			put("210", "East Durham");
			put("130", "Venture");
			put("X25", "X25");
			put("X21", "Pronto");
			put("X20", "Pronto");
			put("24", "The Angel");
			put("26", "Showstopper");
			put("27", "The Crusader");
			put("20", "Prince Bishops");
			put("21", "The Angel");
			put("22", "The Angel");
			put("28", "Wagonway");
			put("H53", "Tynedale Links");
			put("8", "Lime");
			put("X30", "West Durham Swift");
			put("X31", "West Durham Swift");
			put("X35", "Fast Cats");
			put("28A", "Wagonway");
			put("262", "East Durham");
			put("261", "East Durham");
			put("69A", "The Pulse");
			put("2A", "Silver Arrows");
			put("2C", "Silver Arrows");
			put("V8", "Venture");
			put("58", "CityLink");
			put("54", "Saltwell Park");
			// This value and the one for "56" pack two names into one string, separated by a
			// comma; the map itself does not split them.
			put("57", "Fab Fifty Seven,Fab 57");
			put("56", "Fab Fifty Six,Fab 56");
			put("51", "The Orbit");
			put("49A", "Blaydon Racers");
			put("49B", "Blaydon Racers");
			put("52", "The Orbit");
			put("W6", "Washington Street Shuttle");
			put("W5", "Washington Street Shuttle");
			put("921", "Red Arrows");
			put("922", "MetroLINK");
			put("923", "East Durham");
			put("704", "Venture");
			put("310", "Cobalt Clipper");
			put("50", "Whey Aye Five 0");
			put("88", "South Tyne");
			put("111", "Tynedale Links");
			put("53", "Saltwell Park");
			put("M3", "Washington Street Shuttle");
			put("M2", "Washington Street Shuttle");
			put("X9", "X9");
			put("80", "North Tyne Links");
			put("49C", "Blaydon Racers");
			put("86", "North Tyne Links");
			put("85", "North Tyne Links");
			put("24A", "The Angel");
			put("10A", "Ten");
			put("R19", "Route 19");
			put("309", "Cobalt Clipper");
			put("H11", "Tynedale Links");
			put("91A", "Team Valley Clipper");
			put("26A", "Showstopper");
			put("39", "Doxford Clipper");
			put("32", "Toon Link");
			put("31", "Toon Link");
			put("8A", "Venture");
			put("36", "Simplicity");
			put("35", "Laser");
			put("98A", "The Highwayman");
			put("X66", "CentreLink");
			put("60", "Drifter");
			put("61", "Drifter");
			put("259", "East Durham");
			put("96A", "The Highwayman");
			put("69", "The Pulse");
			put("X10", "X10");
			put("2", "Coaster");
			put("X3", "Red Arrows");
			put("X1", "Red Arrows");
			put("X70", "West Durham Swift");
			put("50A", "Whey Aye Five 0");
			put("99", "The Showstopper");
			put("98", "The Highwayman");
			put("91", "Team Valley Clipper");
			put("93", "The Loop");
			put("95", "The Highwayman");
			put("94", "The Loop");
			put("97", "The Highwayman");
			put("96", "The Highwayman");
			put("11", "Toon Link");
			put("10", "Ten");
			put("19", "Route 19");
			put("M1", "MetroLINK");
			put("78A", "Lime");
			put("Q1", "QuayLink");
			put("Q2", "QuayLink");
			put("49", "Blaydon Racers");
			put("46", "The Red Kite");
			put("20X", "Prince Bishops");
			put("44", "The Diamond");
			put("45", "The Red Kite");
			put("42", "Simplicity");
			put("43", "The Diamond");
			put("1", "Coaster");
			put("V1", "Venture");
			put("V2", "Venture");
			put("V3", "Venture");
			put("V4", "Venture");
			put("V5", "Venture");
			put("V6", "Venture");
			put("9", "Showstopper");
			put("V9", "Venture");
			put("201", "East Durham");
			put("203", "East Durham");
			put("202", "East Durham");
			put("143", "Venture");
			put("207", "East Durham");
			put("206", "East Durham");
			put("209", "East Durham");
			put("74", "Tynedale Links");
			put("70", "West Durham Swift");
			put("95A", "The Highwayman");
			put("X71", "West Durham Swift");
			put("78", "Lime");
			put("260", "East Durham");
			put("689", "Tynedale Links");
			put("688", "Tynedale Links");
			put("47", "Toon Link");
			put("684", "Tynedale Links");
			put("686", "Tynedale Links");
			put("683", "Tynedale Links");
		}
		
	};
}
