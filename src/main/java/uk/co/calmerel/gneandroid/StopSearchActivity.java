/*
 * Turns a typed place into a position through a geocoding request, or takes the device's last
 * known position, then asks the bus data service for the stops near that point and lists them by
 * name. Both searches end in showStopsNear. It keeps the fetched stops in an array, so the
 * position of a tapped row picks the stop id passed to StopDetailsActivity. Failures and empty
 * answers show the dialogs that RouteSearchActivity defines, built here through onCreateDialog.
 */
package uk.co.calmerel.gneandroid;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Collection;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNEStop;
import uk.co.jalvovia.AsyncRequest;
import uk.co.jalvovia.GeocodeResponse;

/**
 * Finds the stops near a typed place, or near the current location, and opens the tapped stop's
 * details. A typed place is turned into a position by the geocoding service.
 */
public class StopSearchActivity extends MenuActivity {

	/**
	 * The typed place is appended, URL-encoded.
	 */
	private static final String GEOCODE_URL = "http://maps.geocode.example/maps/api/geocode/json?sensor=true&address=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopsearch);

		Button searchButton = (Button)findViewById(R.id.stopSearchButton);
		searchButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at tap time, so each search uses whatever is typed then; an
				// empty field is still sent, after Uri.encode.
				String place = ((EditText)findViewById(R.id.stopSearchEdit)).getText().toString();
				// A null reply means the request or its parsing failed; an empty one, an unknown
				// place. Otherwise the first result is the place.
				new AsyncRequest<GeocodeResponse>(GEOCODE_URL + Uri.encode(place), GeocodeResponse.class) {
					@Override
					protected void onPostExecute(GeocodeResponse response) {
						if (response == null) {
							showDialog(RouteSearchActivity.DIALOG_CONNECTIVITY_FAILURE);
						} else if (response.results == null || response.results.isEmpty()) {
							showDialog(RouteSearchActivity.DIALOG_NO_RESULTS);
						} else {
							// Only the first result is used, even when the geocoder returns
							// several matches.
							GeocodeResponse.GeocodeLocation location = response.results.get(0).geometry.location;
							// showStopsNear takes longitude first, so lng and lat are passed in
							// that order.
							showStopsNear(location.lng, location.lat);
						}
					}
				}.execute();
			}
		});

		findViewById(R.id.stop_geolocatelayout).setOnTouchListener(new LayoutTouchHandler() {
			@Override
			public void handleClick() {
				// The first enabled provider that knows a last location gives the position.
				LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				Location location = null;
				// Every enabled provider is visited, but once one yields a location the null check
				// stops later providers from replacing it.
				for (String provider : manager.getProviders(true)) {
					if (location == null) {
						location = manager.getLastKnownLocation(provider);
					}
				}
				if (location == null) {
					// When no provider has a last known location, the same no-results dialog
					// appears as for an unknown place.
					showDialog(RouteSearchActivity.DIALOG_NO_RESULTS);
				} else {
					showStopsNear(location.getLongitude(), location.getLatitude());
				}
			}
		});
	}

	/**
	 * Lists the stops near the point by name, in the order they come back.
	 */
	private void showStopsNear(double longitude, double latitude) {
		new GNEDataFetcher().getStops(longitude, latitude, new GNEDataListener<Collection<GNEStop>>() {
			@Override
			public void success(Collection<GNEStop> data) {
				// The array fixes an order: names[i] and stops[i] describe the same stop, so a
				// tapped row's position indexes stops directly.
				final GNEStop[] stops = data.toArray(new GNEStop[0]);
				final String[] names = new String[stops.length];
				for (int i = 0; i < stops.length; i++) {
					names[i] = stops[i].name;
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty answer shows the dialog but still installs the empty adapter,
						// which clears any list left from an earlier search.
						if (stops.length == 0) {
							showDialog(RouteSearchActivity.DIALOG_NO_RESULTS);
						}
						ListView list = (ListView)findViewById(R.id.stopListView);
						list.setAdapter(new ArrayAdapter<String>(StopSearchActivity.this, R.layout.favstop_list, names));
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(StopSearchActivity.this, StopDetailsActivity.class);
								intent.putExtra("stop", stops[position].id);
								startActivity(intent);
							}
						});
					}
				});
			}

			@Override
			public void failure(String code) {
				// The failure path also goes through runOnUiThread before it shows the dialog.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog(RouteSearchActivity.DIALOG_CONNECTIVITY_FAILURE);
					}
				});
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog ids come from RouteSearchActivity, so its factory builds them for this screen
		// too.
		return RouteSearchActivity.createDialog(this, id);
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
