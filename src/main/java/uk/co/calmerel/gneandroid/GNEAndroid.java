/*
 * The top-level tab screen, with Home, Favourites and Help tabs, each backed by an activity.
 * Favourites is itself a tab activity, and Help opens LocalWebActivity with a "page" extra
 * pointing at the bundled contact.html asset. No layout is set, so TabActivity supplies its
 * default tab host. All three tabs use the same icon, and Home is shown first.
 */
package uk.co.calmerel.gneandroid;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class GNEAndroid extends TabActivity 
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Resources res = getResources();
        TabHost tabHost = getTabHost();
        
        // Create the home tab
        Intent intent = new Intent().setClass(this, HomeActivity.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("home")
        		.setIndicator("Home", res.getDrawable(R.drawable.bus_stop))
        		.setContent(intent);
        tabHost.addTab(spec);
        
        // Create the favourites tab
        intent = new Intent().setClass(this, FavouritesRootActivity.class);
        spec = tabHost.newTabSpec("favourites")
        		.setIndicator("Favourites", res.getDrawable(R.drawable.bus_stop))
        		.setContent(intent);
        tabHost.addTab(spec);
        
        // Create the help screen tab
        intent = new Intent().setClass(this, LocalWebActivity.class)
        		.putExtra("page", "file:///android_asset/contact.html");
        spec = tabHost.newTabSpec("help")
        		.setIndicator("Help", res.getDrawable(R.drawable.bus_stop))
        		.setContent(intent);
        tabHost.addTab(spec);

        tabHost.setCurrentTab(0);
    }
}
