/*
 * Shows a fixed list of ticket types. An ArrayAdapter puts each description into its row's text
 * view, and its getView override adds the matching image from a parallel array.
 */
package uk.co.calmerel.gneandroid;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Lists the ticket types, each with its image and a one-line description.
 */
public class TicketingActivity extends MenuActivity {

	/**
	 * The images and descriptions go in pairs: a position indexes both.
	 */
	private static final int[] TICKET_IMAGES = {
		R.drawable.buzzfare, R.drawable.buzzfare_get_around, R.drawable.cheapdayreturn,
		R.drawable.saver, R.drawable.getaround, R.drawable.thekey
	};
	/**
	 * The adapter's row count comes from this array, so TICKET_IMAGES needs an entry at every
	 * index used here; both arrays hold six.
	 */
	private static final String[] TICKET_DESCRIPTIONS = {
		"Buzzfare: cheaper single and return fares for under-19s.",
		"Buzzfare Get Around: a day of unlimited travel for under-19s.",
		"Cheap Day Return: there and back on the same day for less than two singles.",
		"Saver: weekly and monthly tickets for regular journeys.",
		"Get Around: a day of unlimited travel across the whole network.",
		"The Key: the smartcard that carries your tickets, topped up online."
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketing);

		ListView list = (ListView) findViewById(R.id.list);
		// The text view id tells ArrayAdapter where in the ticketingrow layout to put each
		// description.
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.ticketingrow, R.id.ticketing_description, TICKET_DESCRIPTIONS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView reuses convertView when one is given, so the image is set on every
				// call; otherwise a recycled row would keep the image of the ticket it showed
				// before.
				View row = super.getView(position, convertView, parent);
				((ImageView) row.findViewById(R.id.ticketing_image)).setImageResource(TICKET_IMAGES[position]);
				return row;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
