/*
 * Lists the routes whose keys arrive in the "routes" extra: it shows the count, fetches the full
 * routes for those keys, fills a list view through RouteArrayAdapter, and opens
 * RouteDetailsActivity for the tapped route using its name and direction.
 */
package uk.co.calmerel.gneandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Collection;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNERoute;

public class RouteSelectActivity extends MenuActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routeselect);
        
        // The count in the header comes from the keys passed in, not from how many routes the
        // fetch returns.
        final String[] keys = getIntent().getStringArrayExtra("routes");
        final TextView headerText = (TextView)findViewById(R.id.routeSelectHeaderText);
        
        headerText.setText(String.format("Showing %d routes", keys.length));
        
        GNEDataFetcher fetcher = new GNEDataFetcher();
        
        fetcher.getRoutes(keys, new GNEDataListener<Collection<GNERoute>>() {
            @Override
            public void success(Collection<GNERoute> data) {
            	                   
            	// The same array backs the adapter and the click handler, so a list position
            	// indexes the tapped route directly.
            	final GNERoute[] dataArray = data.toArray(new GNERoute[] {});            	
            	final RouteArrayAdapter adapter = new RouteArrayAdapter(RouteSelectActivity.this, R.layout.route_listview, dataArray);
                
            	// The list is set up on the UI thread because this runs inside the fetch callback.
            	runOnUiThread(new Runnable() {								
					@Override
					public void run() {
		            	ListView listView = (ListView)findViewById(R.id.routeListView);
		            	listView.setAdapter(adapter);
		            	
		            	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
									final Intent intent = new Intent();
									intent.setClass(RouteSelectActivity.this, RouteDetailsActivity.class);
									final GNERoute route = dataArray[position];
									
									intent.putExtra("route", route.name);		
									// RouteDetailsActivity fetches the route again by these two
									// extras.
									intent.putExtra("direction", route.direction);
									RouteSelectActivity.this.startActivity(intent);
							}		            		
		            	});
					}
				});
			}

			@Override
			public void failure(String code) {}
        });                
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Analytics session start, paired with activityStop in onStop.
	  EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}	
}
