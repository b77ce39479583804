/*
 * Shows a set of bus stops as red markers on a Google map and, when a marker is tapped, fetches
 * that stop's upcoming departures into a dialog. onCreate reads the stop ids and an optional
 * centre from the launching intent, then fetches the stops asynchronously. The success callback
 * posts marker creation to the UI thread and records each marker against its stop in stopHashMap.
 * onMarkerClick uses that map to find the tapped stop. Analytics tracking is started and stopped
 * with the activity's visible lifetime.
 */
package uk.co.calmerel.gneandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNEStop;
import uk.co.calmerel.gneapi.GNEStopRoute;

public class GoogleStopsMapActivity extends MenuActivity implements GoogleMap.OnMarkerClickListener {

	private GoogleMap map;
	/**
	 * Filled on the UI thread when the stop fetch succeeds; read by onMarkerClick to turn a tapped
	 * marker back into its stop.
	 */
	private HashMap<Marker, GNEStop> stopHashMap;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.googlestopsmap);
        
        // The map fragment must exist in the googlestopsmap layout under R.id.map.
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        
        // A latitude of exactly 0 stands for "no centre supplied", because a missing extra
        // defaults to 0. That splits two cases: zoom to the given point here, or fit the camera to
        // the stops later. lat is final because the anonymous callback reads it.
        final double lat = getIntent().getDoubleExtra("latitude", 0D);
        double lng = getIntent().getDoubleExtra("longitude", 0D);
        String[] stopIDs = getIntent().getStringArrayExtra("stops");

        stopHashMap = new HashMap<Marker, GNEStop>();
        if (lat != 0D) {
        	// Zoom level 13 around the supplied point.
        	map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13f));
        }
        
        GNEDataFetcher fetcher = new GNEDataFetcher();
        fetcher.getStops(Arrays.asList(stopIDs), new GNEDataListener<Collection<GNEStop>>() {

			@Override
			public void success(final Collection<GNEStop> data) {
				// Marker creation is posted with runOnUiThread, so the map is changed on the UI
				// thread whichever thread delivers this callback.
				GoogleStopsMapActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
						for (GNEStop stop : data) {
					        LatLng point = new LatLng(stop.latitude, stop.longitude);
					        // Every stop extends the bounds, which are used only when no centre
					        // was given.
					        boundsBuilder.include(point);
					        		
					        MarkerOptions markerOptions = new MarkerOptions()
					                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
					                .alpha(0.8f)
					                .position(point);
					        final Marker marker = map.addMarker(markerOptions);
					        stopHashMap.put(marker, stop);
				        	marker.setVisible(true);
					        // The activity itself handles marker taps. Registration happens inside
					        // the loop, so when the fetch returns zero stops no listener is set.
					        map.setOnMarkerClickListener(GoogleStopsMapActivity.this);
						}
						
						// Without a given centre, fit the camera to all stops
						if (lat == 0D && !data.isEmpty()) {
				        	// LatLngBounds.Builder.build() needs at least one included point, so
				        	// this step is skipped when the fetch returns no stops. The 50 is
				        	// padding in pixels around the bounds.
				        	map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
				        }
					}
				});
			}

			@Override
			public void failure(String reason) {
				// Nothing to do
			}
        	
        });
    }
    
    /**
     * Use GA for map activity 
     */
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

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// stop is final so the nested dialog listeners can read its id and name.
		final GNEStop stop = stopHashMap.get(marker);
		GNEDataFetcher fetcher = new GNEDataFetcher();
		// Departures are fetched asynchronously for this stop id with the argument 3, so the
		// dialog appears only after this method has already returned.
		fetcher.getStopRoutes(stop.id, 3, new GNEDataListener<Collection<GNEStopRoute>>() {
			@Override
			public void failure(String reason) {
				// Nothing to do in this case
			}

			@Override
			public void success(Collection<GNEStopRoute> data) {
				StringBuilder routeTimes = new StringBuilder();
				for (GNEStopRoute r : data) {
					// Routes with no times are left out of the message; if every route is empty,
					// only the "Next departures" heading remains.
					if (r.times.size() != 0) {
						// The route name is left-justified in a 5-character field inside bold
						// tags, and the times follow, each followed by two spaces. For example,
						// name "X9" with times "10:05" and "10:20" gives "<b>X9   </b> - 10:05
						// 10:20  <br>".
						String route = String.format("<b>%1$-5s</b>", r.route.name);
						StringBuilder times = new StringBuilder();
						for (GNEStopRoute.Time t : r.times) {
							times.append(t.time + "  ");
						}
						routeTimes.append(route + " - " + times.toString() + "<br>");
					}
				}
		        final AlertDialog.Builder dialog = new AlertDialog.Builder(GoogleStopsMapActivity.this)
		                .setTitle(stop.name)
		                .setMessage(Html.fromHtml("<big>Next departures</big>:<br>" + routeTimes.toString()))
		                .setCancelable(true)
		                .setPositiveButton("Details", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
		                        final Intent intent = new Intent();
		                        intent.setClass(GoogleStopsMapActivity.this, StopDetailsActivity.class);
		                        // StopDetailsActivity receives the stop id under the "stop" extra.
		                        intent.putExtra("stop", stop.id);
		                        GoogleStopsMapActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										GoogleStopsMapActivity.this.startActivity(intent);
									}
		                			
		                		});
							}
		                })
		                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
						           dialogInterface.dismiss();
							}
		                });
		        // show() is posted to the UI thread, since this success callback may arrive on
		        // another thread.
		        GoogleStopsMapActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog.show();						
					}
		        	
		        });
			}
		});
		// Returning false lets the map also apply its default marker behaviour, moving the camera
		// to the marker and showing any info window, alongside the fetch started here.
		return false;
	}
}
