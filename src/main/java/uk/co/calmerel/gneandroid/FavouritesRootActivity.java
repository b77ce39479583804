/*
 * Hosts two tabs, each running its own activity: FavouriteRoutesActivity under the "routes" tag
 * and FavouriteStopsActivity under "stops". The routes tab is selected first, and start and stop
 * are reported to EasyTracker.
 */
package uk.co.calmerel.gneandroid;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Displays the favourite routes and favourite stops tabs
 */
public class FavouritesRootActivity extends TabActivity
{
	@Override
	public void onCreate(Bundle bundledSettings) 
	{
		super.onCreate(bundledSettings);
		
		setContentView(R.layout.favourites);
		
		Resources res = getResources();
		TabHost tabHost = getTabHost();
		
		Intent intent = new Intent().setClass(this, FavouriteRoutesActivity.class);
		// The tag names the tab inside the TabHost; the indicator supplies the label and icon
		// shown on it.
		TabHost.TabSpec spec = tabHost.newTabSpec("routes").setIndicator("Favourite Routes", res.getDrawable(R.drawable.timetable)).setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, FavouriteStopsActivity.class);
		spec = tabHost.newTabSpec("stops").setIndicator("Favourite Stops", res.getDrawable(R.drawable.bus_stop)).setContent(intent);
		tabHost.addTab(spec);
		
		tabHost.setCurrentTab(0);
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
