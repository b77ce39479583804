package uk.co.tornevan.functools;

/**
 * Static helpers that take any Iterable of untyped items and call toString on each item.
 */
public class FuncTools {

	/**
	 * Joins the string values of the given items with the glue, skipping empty values.
	 *
	 * @param it the items to join
	 * @param glue the separator placed after each value
	 * @return the joined string
	 */
	public static String join(Iterable it, String glue)
	{
		StringBuilder output = new StringBuilder();
		for(Object o : it)
		{
			// A null item throws NullPointerException here. Items whose string is empty add
			// neither a value nor a glue.
			String value = o.toString();
			if (value.length() > 0)
				output.append(o.toString() + glue);
		}
		// Drop the trailing separator
		if (output.length() > 0)
			output.setLength(output.length() - glue.length());
			
		return output.toString();
	}

	/**
	 * A predicate tested against each item by {@link FuncTools#any}.
	 */
	static public interface AnyIt {
		
		/**
		 * @param it the item to test
		 * @return true, if the item matches
		 */
		boolean test(Object it);
	}
	
	/**
	 * Checks whether any of the given items matches the predicate.
	 *
	 * @param it the items to test
	 * @param func the predicate
	 * @return true, if successful
	 */
	public static boolean any(Iterable it, AnyIt func) {
	    // Stops at the first match, so later items are never passed to the predicate.
	    for (Object o : it) {
	        if (func.test(o))
	        	return true;
	    }
	    // Also reached for an empty iterable.
	    return false;
	}
	
}
