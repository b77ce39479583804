/*
 * Searches routes by a typed term and hands the results on: a non-empty result opens
 * RouteSelectActivity with the route keys, an empty one shows the no-results dialog, and a failed
 * fetch shows the connectivity dialog. Dialogs are built by the static createDialog so another
 * screen can reuse the same IDs.
 */
package uk.co.calmerel.gneandroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Collection;
import java.util.LinkedList;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNERoute;

public class RouteSearchActivity extends MenuActivity {

	/**
	 * Dialog IDs passed to showDialog, which routes them through onCreateDialog to createDialog.
	 */
	protected static final int DIALOG_CONNECTIVITY_FAILURE = 0;
	protected static final int DIALOG_NO_RESULTS = 1;	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routesearch);
    	
        Button searchButton = (Button)findViewById(R.id.routeSearchButton);
        searchButton.setOnClickListener(new Button.OnClickListener() {    		
    		@Override
    		public void onClick(View v) {
    			// A new fetcher is made per tap, and the term is sent exactly as typed, with no
    			// trimming and no check for an empty string.
    			GNEDataFetcher fetcher = new GNEDataFetcher();

    			// Get the search term and search for routes containing that term.
    			String searchTerm = ((EditText)findViewById(R.id.routeSearchEdit)).getText().toString();
    			fetcher.getRoutesBySearch(searchTerm, new GNEDataListener<Collection<GNERoute>>() {
    				
    				@Override
    				public void success(Collection<GNERoute> data) {
    					// All three outcomes post their UI work with runOnUiThread because they
    					// happen inside fetch callbacks.
    					if (data.isEmpty()) {
    						runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									RouteSearchActivity.this.showDialog(DIALOG_NO_RESULTS);
								}
							});
    					} else {

    						// Only keys are passed on; RouteSelectActivity fetches the full routes
    						// again from these keys.
    						final LinkedList<String> routeKeys = new LinkedList<String>();
    						
    						for (GNERoute r:data) {
    							// Create a list of route keys using the passed back objects
    							routeKeys.add(r.getKey());
    						}    						
    						
    						final Intent intent = new Intent();
        					// The array keeps the order in which the fetcher returned the routes.
        					intent.putExtra("routes", routeKeys.toArray(new String[] {}));
        					intent.setClass(RouteSearchActivity.this.getBaseContext(), RouteSelectActivity.class);
        					
        					runOnUiThread(new Runnable() {							
								@Override
								public void run() {
									RouteSearchActivity.this.startActivity(intent);
								}
							});
    					}					
    				}
    				
    				@Override
    				public void failure(String code) {
    					runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								RouteSearchActivity.this.showDialog(DIALOG_CONNECTIVITY_FAILURE);
							}
						});
    				}
    			});    			
    		}	
    	});        
	}
	
    /**
     * Android calls this only the first time each ID is shown and reuses the dialog after that.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(this, id);
	}

	/**
	 * Builds the dialogs for these IDs, which StopSearchActivity shows too. An unknown ID returns
	 * null.
	 */
	static Dialog createDialog(Context context, int id) {
		// Create our AlertDialog
    	Dialog dialog=null;		
		// One builder is made per call; each case sets message, title and an "Ok" button that just
		// dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		switch (id) {
			case DIALOG_CONNECTIVITY_FAILURE:
				dialog = builder.setMessage(R.string.connectivity_failure)
					 .setTitle(R.string.connectivity_failure_title)
					 .setCancelable(true)
					 .setNegativeButton("Ok", null).create();
				break;
				
			case DIALOG_NO_RESULTS:
				dialog = builder.setMessage(R.string.no_results)
				 .setTitle(R.string.no_results_title)
				 .setCancelable(true)
				 .setNegativeButton("Ok", null).create();
				break;				
		}
		return dialog;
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
