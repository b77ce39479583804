/*
 * Lists favourite stops read from the "stops" entry of the "favourites" shared preferences.
 * Loading runs in onResume, not onCreate, so the preferences are read again and the list rebuilt
 * every time the activity comes back to the front. A spinner shows while GNEDataFetcher.getStops
 * runs. Success fills the list with stop names and a tap opens StopDetailsActivity with the stop's
 * id; failure shows a toast.
 */
package uk.co.calmerel.gneandroid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNEStop;

/**
 *  Displays a list of favourite stops that, when clicked on, display the large stop details window.
 */
public class FavouriteStopsActivity extends MenuActivity
{
	@Override
	public void onCreate(Bundle bundleSettings) 
	{
		super.onCreate(bundleSettings);
		setContentView(R.layout.stopselect);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		SharedPreferences favs = this.getSharedPreferences("favourites", MODE_PRIVATE);
		String stopData = favs.getString("stops", "");
		
		// One trailing colon is removed; for example, "12:34:" becomes "12:34", giving IDs "12"
		// and "34", and a value of just ":" becomes empty, so the length check below skips the
		// fetch.
		if (stopData.endsWith(":"))
			stopData = stopData.substring(0, stopData.length() - 1);
		final String [] stopIDs = stopData.split(":");
		
		// With no saved stops there is no spinner and no fetch, and the list keeps whatever
		// adapter it already has.
		if (stopData.length() >= 1)
		{
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Updating stops");
			progressDialog.show();
			
			GNEDataFetcher fetcher = new GNEDataFetcher();
			fetcher.getStops(Arrays.asList(stopIDs), new GNEDataListener<Collection<GNEStop>>()
			{
				public void success(final Collection<GNEStop> data) 
				{
					// Names are collected in the collection's iteration order, and the click
					// handler relies on that order when it indexes by position.
					final ArrayList<String> stopNames = new ArrayList<String>();
					if (data != null)
						for(GNEStop s : data)
							stopNames.add(s.name);
					
					// A null result only dismisses the spinner and leaves the list as it was.
					if (data == null)
					{
						// This should be a rare situation.
						runOnUiThread(new Runnable() { 
							public void run(){ progressDialog.dismiss(); }
						});
					}
					else
					{
						runOnUiThread(new Runnable() { public void run(){
							progressDialog.dismiss();
	
							ListView list = (ListView)findViewById(R.id.stopListView);
							// Populate the list with the names of the favourite stops
							list.setAdapter(new ArrayAdapter<String>(FavouriteStopsActivity.this, R.layout.favstop_list, stopNames.toArray(new String[0])));
							list.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								public void onItemClick(AdapterView<?> parent, View view,	int position, long id) 
								{
									// The whole collection is converted on each click; the
									// position matches because the adapter was built from this
									// same collection.
									GNEStop stop = data.toArray(new GNEStop[0])[position];
									Intent intent = new Intent();
									intent.setClass(FavouriteStopsActivity.this, StopDetailsActivity.class);
									intent.putExtra("stop",stop.id);
									FavouriteStopsActivity.this.startActivity(intent);
								}
							});
						}});
					}
				}
					
				// The spinner is dismissed on failure too, so it never stays on screen.
				public void failure(String statusCode) 
				{
					runOnUiThread(new Runnable() { public void run(){
						progressDialog.dismiss();
						Toast.makeText(FavouriteStopsActivity.this, "Couldn't restore favourite stops due to connection problem.", Toast.LENGTH_SHORT).show();
					}});
				}
			});
		}
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
