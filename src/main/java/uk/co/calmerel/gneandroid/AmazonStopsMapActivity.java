/*
 * Shows a map of the stops whose IDs come in the "stops" intent extra, centred on the
 * "latitude"/"longitude" extras when those are given. onCreate sets an initial view, then asks
 * GNEDataFetcher for the stops. Its success callback builds one StopMapOverlay holding a
 * StopOverlayItem per stop, works out the stops' bounding box and mean position, and posts the
 * overlay and any recentring to the UI thread. Tapping a pin makes StopMapOverlay fetch that
 * stop's departures and show them in a dialog, whose Details button opens StopDetailsActivity.
 * onStart and onStop report to EasyTracker.
 */
package uk.co.calmerel.gneandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapActivity;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.Overlay;
import com.amazon.geo.maps.OverlayItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNEStop;
import uk.co.calmerel.gneapi.GNEStopRoute;

/**
 *  Displays an amazon map view with the stop locations defined by the list of stop IDs provided in an extra 
 */
public class AmazonStopsMapActivity extends MapActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stopsmap);
		
		// A latitude of exactly 0.0, which is also the default when the extra is missing, counts
		// as "no focus point" both below and in the success callback; the longitude is not
		// checked.
		final double lat = getIntent().getDoubleExtra("latitude", 0.0);
		final double lng = getIntent().getDoubleExtra("longitude", 0.0);
		String[] stopIDs = getIntent().getStringArrayExtra("stops");
		
		final MapView map = (MapView)findViewById(R.id.stopsMap);
		map.setBuiltInZoomControls(true);
		
		// Check that we got lat/long parameters
		if (lat != 0.0)
		{
			// Focus the map on the coordinates given
	        map.getController().animateTo(new GeoPoint((int)Math.round(lat*1e6),(int)Math.round(lng*1e6)));
		}

        // Set zoom levels
		map.getController().zoomToSpan(6000, 6000);
        
        // getStops reports back through the listener later; success posts all of its map changes
        // through runOnUiThread, so it does not rely on the thread it is called on.
        GNEDataFetcher fetcher = new GNEDataFetcher();
        
        fetcher.getStops(Arrays.asList(stopIDs), new GNEDataListener<Collection<GNEStop>>()
        {

			public void success(final Collection<GNEStop> data) 
			{			
				// The list is captured here, but the overlay is only added to it inside the posted
				// Runnable.
				final List<Overlay> mapOverlays = map.getOverlays();
				Drawable drawable = AmazonStopsMapActivity.this.getResources().getDrawable(R.drawable.pin);
				final StopMapOverlay itemizedoverlay = new StopMapOverlay(drawable, AmazonStopsMapActivity.this);
				
				double minLat = 0;
				double minLng = 0;
				double maxLat = 0;
				double maxLng = 0;
				// The first stop seeds all four bounds, so the 0 starting values never end up in
				// the box; for example, stops at latitudes 54.90 and 54.97 give minLat 54.90 and
				// maxLat 54.97.
				boolean startedLoop = false;
				double latSum = 0;
				double lngSum = 0;
				
				// Add each stop as an overlay
				for(GNEStop s : data) 
                {
					if (startedLoop == false)
					{
						minLat = s.latitude;
						minLng = s.longitude;
						maxLat = s.latitude;
						maxLng = s.longitude;
						
						startedLoop = true;
					}
					else
					{
						// Get the max and mins of lat and long
						if (s.latitude < minLat)
							minLat = s.latitude;
						if (s.longitude< minLng)
							minLng = s.longitude;
						if (s.latitude > maxLat)
							maxLat = s.latitude;
						if (s.longitude > maxLng)
							maxLng = s.longitude;
					}
                	
                	// GeoPoint takes whole microdegrees, so degrees are scaled by 1e6 and rounded;
                	// for example, 54.9783 becomes 54978300.
                	GeoPoint pt = new GeoPoint((int)Math.round(s.latitude*1e6),(int)Math.round(s.longitude*1e6));
                	latSum += s.latitude;
                	lngSum += s.longitude;
                	itemizedoverlay.addOverlay(new StopOverlayItem(pt, s));
                }

				// The mean position becomes the centre. With no stops this is 0/0, which gives
				// NaN, but the Runnable only uses it when data is not empty.
				final double latAvg = latSum / data.size();
				final double lngAvg = lngSum / data.size();
				// Each span is the box size plus a 0.05 degree margin, so a single stop still gets
				// 0.05. Latitudes 54.90 to 54.97 give 0.12, which is passed to zoomToSpan as
				// 120000.
				final double latSpan = (maxLat - minLat) + 0.05;
				final double lngSpan = (maxLng - minLng) + 0.05;
				
				runOnUiThread(new Runnable(){
					public void run()
					{
						// The stops decide the view only when no focus point was passed in and
						// at least one stop came back.
						if (lat == 0.0 && !data.isEmpty())
						{
							// If no focus points were provided center the Amazon map on the stops and auto zoom
							map.getController().animateTo(new GeoPoint((int)Math.round(latAvg*1e6),(int)Math.round(lngAvg*1e6)));
							map.getController().zoomToSpan((int)Math.round(latSpan*1e6), (int)Math.round(lngSpan*1e6));
						}
						
						// The overlay is added whether or not a focus point was passed in, with
						// one item per stop returned.
						mapOverlays.add(itemizedoverlay);
					}
				});
				
			}

			// On failure no pins are added and the map keeps its initial view.
			public void failure(String statusCode) {}
        });
	}

	/**
	 * Tells MapActivity that this map shows no route.
	 */
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Reports the activity's start to EasyTracker, paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	 /**
	  * An ItemizedOverlay backed by a list of StopOverlayItem. The base class reads that list
	  * through size and createItem.
	  */
	 public class StopMapOverlay extends ItemizedOverlay<OverlayItem> 
	 {
		private ArrayList<StopOverlayItem> overlays = new ArrayList<StopOverlayItem>();
		private Context context;
		
		public StopMapOverlay(Drawable defaultMarker, Context c) 
		{
			// boundCenterBottom sets the marker's bounds so that the bottom centre of the pin sits
			// on the stop's point.
			super(boundCenterBottom(defaultMarker));
			context = c;
		}
		
		public void addOverlay(StopOverlayItem overlay) 
		{
			    overlays.add(overlay);
			    // populate() makes the base class read size and createItem again, so it must
			    // follow every add or the new pin is not drawn.
			    populate();
		}
	
		@Override
		protected OverlayItem createItem(int i) 
		{
		  return overlays.get(i);
		}

		@Override
		public int size() 
		{
		return overlays.size();
		}
		
		@Override
		protected boolean onTap(int index) 
		{
			// index is a position in overlays, because createItem serves the items in list order.
			final GNEStop stop = overlays.get(index).getStop();
			
			GNEDataFetcher fetcher = new GNEDataFetcher();
			fetcher.getStopRoutes(stop.id, 3, new GNEDataListener<Collection<GNEStopRoute>>() 
			{
				public void success(Collection<GNEStopRoute> data) 
				{
					/*
					 * Format the data we've received as HTML, one line per route:
					 * <b>route</b> - time  time  time<br>
					 */
					StringBuilder routeTimes = new StringBuilder();
					for(GNEStopRoute r : data)
					{
						// Routes with no times are skipped, so a stop with none shows only the
						// "Next departures" heading.
						if (r.times.size() != 0)
						{
							// The route name is left-aligned and padded to five characters inside
							// bold tags; for example, "12" becomes "<b>12   </b>".
							String route = String.format("<b>%1$-5s</b>", r.route.name);
							StringBuilder times = new StringBuilder();
							for(GNEStopRoute.Time t : r.times)
								times.append(t.time + "  ");
							
							routeTimes.append(route + " - " + times.toString() + "<br>");
						}
					}

					// The builder is set up on the callback's thread; only show() is posted to the
					// UI thread.
					final AlertDialog.Builder dialog = new AlertDialog.Builder(context)
					.setTitle(stop.name)
					.setMessage(Html.fromHtml("<big>Next departures</big>:<br>" + routeTimes.toString()))
					.setCancelable(true)
					.setPositiveButton("Details", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialogInterface, int which) 
						{
							// View the full stop details
							Intent intent = new Intent();
							intent.setClass(AmazonStopsMapActivity.this, StopDetailsActivity.class);
							intent.putExtra("stop",stop.id);
							// The Details click starts StopDetailsActivity, passing the stop's id
							// as the "stop" extra.
							runOnUiThread(new Runnable(){
								public void run(){
									AmazonStopsMapActivity.this.startActivity(intent);
								}
							});
						}
					})
					.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							d.dismiss();
						}
					});

					// Needs to be all UI stuff done in a UI thread.
					runOnUiThread(new Runnable(){
						public void run() {
							dialog.show();
						}});
				}

				// On failure no dialog appears.
				public void failure(String statusCode) {}
			});
			
			// The tap is marked as handled straight away, even though the dialog only comes once
			// the fetch has finished.
			return true;
		}  

	 }
	
	/**
	 * An OverlayItem that keeps its GNEStop, so the tap handler can reach the stop's id and name.
	 * Its title is the locality and its snippet is the name.
	 */
	public class StopOverlayItem extends OverlayItem 
	{
		private GNEStop stop;
		
		public GNEStop getStop()
		{
			return stop;
		}
		
		public StopOverlayItem(GeoPoint point, GNEStop incoming) 
		{
			super(point, incoming.locality, incoming.name);
			stop = incoming;
		}
	}
}
