/*
 * Base activity for the app's screens. It inflates the shared options menu, sends the home, help
 * and favourites items to their activities, and wires a homeButton view if the subclass layout has
 * one.
 */
package uk.co.calmerel.gneandroid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Base activity providing the options menu and home button
 * shared by all activities.
 */
public class MenuActivity extends FragmentActivity {

	/**
	 * Builds the menu
	 */
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        getMenuInflater().inflate(R.menu.menu, menu);  
        return true;  
    }

    /**
     * Launches an activity when a menu item is selected
     */
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {
    	Intent intent;
    	switch(item.getItemId()) {    	
	    	case R.id.menu_home: {
                // On the home screen itself nothing is started, but the method still returns true.
                if (!(this instanceof HomeActivity)) {
                	intent = new Intent(this, HomeActivity.class);
                	// FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and finishes
                	// the activities above it, instead of stacking another copy.
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(intent);
                 } 
	    		break;
	    	}
	    	case R.id.menu_help: {
	    		intent = new Intent(this, LocalWebActivity.class);
	    		intent.putExtra("page", "file:///android_asset/contact.html");
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	    		break;
	    	}
	    	case R.id.menu_favourites: {
	    		intent = new Intent(this, FavouritesRootActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	    		break;
	    	}
	    	// Unhandled ids go to the superclass and its result is returned; handled ids break out
	    	// to return true.
	    	default: return super.onOptionsItemSelected(item);
    	}
    	return true;
    }
	
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// This runs after onCreate, so the lookup sees the layout a subclass set there; layouts
		// without R.id.homeButton are left alone. Unlike the menu item, this button starts
		// HomeActivity even from the home screen.
		super.onPostCreate(savedInstanceState);
		
		if (findViewById(R.id.homeButton) != null) findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MenuActivity.this, HomeActivity.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
			}
		});
	}
}
