package uk.co.calmerel.gneandroid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNEStop;
import uk.co.calmerel.gneapi.GNEStopRoute;
import uk.co.calmerel.gneapi.GNEUtil;

/**
 * Screen for one stop, started with its id in the "stop" extra: its name and next departures, the
 * favourite toggle, the stop on the map and the routes that serve it.
 */
public class StopDetailsActivity extends MenuActivity {

	/**
	 * How many departures of each route are listed.
	 */
	private static final int DEPARTURES_PER_ROUTE = 3;

	/**
	 * Wires the handlers that need the loaded stop. It is called on the UI thread.
	 */
	public void installUIHandlers(final GNEStop stop) {
		final TextView favText = (TextView)findViewById(R.id.stopfavouriteslabel);
		favText.setText(!GNEStopData.stopInFavourites(this, stop) ? R.string.stop_add_favourites : R.string.stop_remove_favourites);

		// Whether the stop is a favourite is read again on every tap, as for routes.
		findViewById(R.id.stop_addtofavouriteslayout).setOnTouchListener(new LayoutTouchHandler() {
			@Override
			public void handleClick() {
				if (GNEStopData.stopInFavourites(StopDetailsActivity.this, stop)) {
					GNEStopData.removeStopFromFavourites(StopDetailsActivity.this, stop);
					Toast.makeText(StopDetailsActivity.this, R.string.stop_removed_from_favourites_toast, Toast.LENGTH_SHORT).show();
					favText.setText(R.string.stop_add_favourites);
				} else {
					GNEStopData.addStopToFavourites(StopDetailsActivity.this, stop);
					Toast.makeText(StopDetailsActivity.this, R.string.stop_added_to_favourites_toast, Toast.LENGTH_SHORT).show();
					favText.setText(R.string.stop_remove_favourites);
				}
			}
		});

		// The map shows this one stop, centred on it.
		findViewById(R.id.stop_showonmaplayout).setOnTouchListener(new LayoutTouchHandler() {
			@Override
			public void handleClick() {
				Intent intent = new Intent(StopDetailsActivity.this, GNEUtil.isKindleFire() ? AmazonStopsMapActivity.class : GoogleStopsMapActivity.class);
				intent.putExtra("stops", new String[] { stop.id });
				intent.putExtra("latitude", stop.latitude);
				intent.putExtra("longitude", stop.longitude);
				startActivity(intent);
			}
		});
	}

	/**
	 * Lists each route's departures, and wires "show all routes" with the name,direction keys of
	 * the routes at the stop. It is called on the UI thread.
	 */
	public void showDepartures(Collection<GNEStopRoute> routes) {
		final ArrayList<String> routeKeys = new ArrayList<String>();
		ArrayList<HashMap<String, String>> departures = new ArrayList<HashMap<String, String>>();
		for (GNEStopRoute r : routes) {
			routeKeys.add(r.route.name + "," + r.route.direction);
			for (GNEStopRoute.Time t : r.times) {
				HashMap<String, String> departure = new HashMap<String, String>();
				departure.put("route", r.route.name);
				departure.put("time", t.time);
				departure.put("destination", t.destination.name);
				departures.add(departure);
			}
		}

		ListView list = (ListView)findViewById(R.id.departureList);
		list.setAdapter(new SimpleAdapter(this, departures, R.layout.departurelist,
				new String[] { "route", "time", "destination" },
				new int[] { R.id.routeName, R.id.time, R.id.routeDestination }));

		findViewById(R.id.stop_showallrouteslayout).setOnTouchListener(new LayoutTouchHandler() {
			@Override
			public void handleClick() {
				Intent intent = new Intent(StopDetailsActivity.this, RouteSelectActivity.class);
				intent.putExtra("routes", routeKeys.toArray(new String[0]));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopdetails);

		final GNEDataFetcher fetcher = new GNEDataFetcher();
		fetcher.getStop(getIntent().getStringExtra("stop"), new GNEDataListener<GNEStop>() {
			@Override
			public void success(final GNEStop stop) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((TextView)findViewById(R.id.stopName)).setText(stop.name);
						installUIHandlers(stop);
					}
				});

				fetcher.getStopRoutes(stop.id, DEPARTURES_PER_ROUTE, new GNEDataListener<Collection<GNEStopRoute>>() {
					@Override
					public void success(final Collection<GNEStopRoute> data) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDepartures(data);
							}
						});
					}

					@Override
					public void failure(String code) {
						showFailure();
					}
				});
			}

			@Override
			public void failure(String code) {
				showFailure();
			}
		});
	}

	/**
	 * A failed fetch leaves the screen as it is and says so, as the favourite stops tab does.
	 */
	private void showFailure() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(StopDetailsActivity.this, "Couldn't load this stop due to connection problem.", Toast.LENGTH_SHORT).show();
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
