/*
 * Lists the user's favourite routes, read from the "routes" entry of the "favourites" shared
 * preferences as colon-separated keys. onCreate fetches the matching routes; success builds the
 * list on the UI thread, and a tap opens RouteDetailsActivity with the route's name and direction.
 */
package uk.co.calmerel.gneandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Collection;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNERoute;

/**
 * Displays a list of favourite routes. When clicked, display the large route details window.
 */
public class FavouriteRoutesActivity extends MenuActivity
{
	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);		
		setContentView(R.layout.routeselect);
		
		// Hides the search bar
		this.findViewById(R.id.topBar).setVisibility(View.GONE);
			
		// Recover the favourite routes saved in shared preferences
		SharedPreferences favs = this.getSharedPreferences("favourites", MODE_PRIVATE);
		// A missing entry gives "", which split turns into a one-element array holding an empty
		// string, so getRoutes is still called.
		String routeData = favs.getString("routes", "");
		final String[] routeKeys = routeData.split(":");
		
		GNEDataFetcher fetcher = new GNEDataFetcher();
		fetcher.getRoutes(routeKeys, new GNEDataListener<Collection<GNERoute>>()
		{
			public void success(final Collection<GNERoute> data) 
			{
				runOnUiThread(new Runnable() { public void run(){
					// dataArray and the adapter's array are built the same way from the same
					// collection, so a clicked list position is used directly as an index into
					// dataArray.
					final GNERoute[] dataArray = data.toArray(new GNERoute[0]);
					
					final RouteArrayAdapter adapter = new RouteArrayAdapter(FavouriteRoutesActivity.this, R.layout.route_listview, data.toArray(new GNERoute[0]));
					
					ListView listView = (ListView)findViewById(R.id.routeListView);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							Intent intent = new Intent();
							intent.setClass(FavouriteRoutesActivity.this, RouteDetailsActivity.class);
							GNERoute route = dataArray[position];
							intent.putExtra("route", route.name);
							intent.putExtra("direction", route.direction);
							FavouriteRoutesActivity.this.startActivity(intent);
						}
					});
				}});
			}
			
			// On failure the list stays empty.
			public void failure(String statusCode) {}
		});		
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
