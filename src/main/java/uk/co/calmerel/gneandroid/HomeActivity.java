/*
 * Sets up the app's home screen, a set of image buttons, each mapped in launchButtons to the
 * activity it opens. Two buttons have no activity and instead open an external page or another
 * app. onCreate starts crash reporting, asks the data fetcher to refresh its cache, fades out the
 * version text and shows a one-time notice about a different app. It then attaches a click
 * listener to every launchButtons entry; a class value starts that activity, while null makes the
 * handler branch on the view id. onStart and onStop report the visible lifetime to analytics.
 */
package uk.co.calmerel.gneandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.Map;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEUtil;

/**
 * The map uses Integer keys in a HashMap, which lint would otherwise flag in favour of a sparse
 * array.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends MenuActivity {
	/** 
	 * Holds the properties objects (the buttons on the page) which,
	 * when clicked, will launch an activity. 
     */
	private HashMap<Integer, Class<?>> launchButtons = new HashMap<Integer, Class<?>>() {
		// Each key is a view id that must resolve to an ImageView in the home layout, because
		// onCreate casts every one; a null value marks a button the click handler treats by its
		// id.
		private static final long serialVersionUID = 1L;
		{
			put(R.id.RouteSearchButton, RouteSearchActivity.class);
			put(R.id.favouritesButton , FavouritesRootActivity.class);
			put(R.id.StopSearchButton, StopSearchActivity.class);
			put(R.id.FurtherInformationButton, LocalWebActivity.class);
			put(R.id.NewsFeedsButton, NewsFeedActivity.class);
			put(R.id.TicketingButton, TicketingActivity.class);
			// TopUpButton and MTicketButton carry null, so their clicks take the id-based branch.
			put(R.id.TopUpButton, null);
			put(R.id.MTicketButton, null);
		}
	};
	
    /** 
     * Initialise the home activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        
        new GNEDataFetcher().updateCache();
        
        setContentView(R.layout.home);
        final TextView view = (TextView) findViewById(R.id.versionText);
        Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        // The fade begins 2000 ms after startAnimation. setFillAfter, set before the first frame
        // is drawn, keeps the text at the faded end state once the animation finishes.
        anim.setStartOffset(2000);
        view.startAnimation(anim);
        anim.setFillAfter(true);
        
        // The flag is written right after show(), not from the buttons, so the notice appears once
        // whatever the user picks, including cancelling it.
        if (!getSharedPreferences("BETA", MODE_PRIVATE).getBoolean("MENTIONED_BETA001", false)) {
        	new AlertDialog.Builder(this)
        		.setTitle("New app available")
        		.setMessage("A completely new app for Go North East is now available. Go and try it now?")
        		.setPositiveButton("Yes please", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent marketIntent = new Intent();
						marketIntent.setAction(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id=uk.co.gonortheast"));
						// Opens the store listing for the other app through the market: URI
						// scheme.
						startActivity(marketIntent);
					}
				})
				.setNegativeButton("Maybe later", null)
				.setCancelable(true)
				.show();
        	getSharedPreferences("BETA", MODE_PRIVATE).edit().putBoolean("MENTIONED_BETA001", true).commit();
        }
        
        // Each entry e is final, so every anonymous listener captures its own entry, and its key
        // and value are read again at click time.
        for(final Map.Entry<Integer, Class<?>> e : launchButtons.entrySet()) {
        	ImageView button = (ImageView) findViewById(e.getKey());
        	button.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			/** If we've not specified a specific activity
        			 * to launch, open the top-up page or the MTicket application
        			 */ 
        			if (e.getValue() == null) {
					    /**
					     * If MTicket isn't available, ask user
					     * to download. Else, launch.
					     */
        				if (v.getId() == R.id.TopUpButton) {
		                    // The top-up page address comes from the smartCardURL string resource
		                    // and opens in whatever app handles ACTION_VIEW for it.
		                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.smartCardURL)));
		                    startActivity(viewIntent);
        				} else {
        					// On Kindle Fire devices the ticket app is not offered at all; only an
        					// apology dialog appears.
        					if (GNEUtil.isKindleFire()) {
        						new AlertDialog.Builder(HomeActivity.this).setTitle("Sorry...")
									.setMessage("M-Ticket is not available on your platform yet")
									.setCancelable(true)
									.setNegativeButton("Ok", null)
									.create().show();
        					} else {
				                final Intent launchIntent = new Intent();
				                launchIntent.setAction(Intent.ACTION_VIEW);
				                launchIntent.setData(Uri.parse("c3gne://home"));
				                
				                PackageManager manager = getPackageManager();
				                // resolveActivity returns null when no installed activity handles
				                // the custom-scheme URI under MATCH_DEFAULT_ONLY; that null case
				                // leads to the install prompt.
				                ResolveInfo resolveInfo = manager.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
				                if (resolveInfo == null) {
								    final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
								    // The prompt is not cancelable, so the user has to choose Yes,
								    // which opens the store listing, or No.
								    builder.setMessage(getString(R.string.mTicketRequiresInstall)).setCancelable(false)
								           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								               public void onClick(DialogInterface dialogInterface, int i) {
								                    Intent marketIntent = new Intent();
								                    marketIntent.setAction(Intent.ACTION_VIEW);
								                    marketIntent.setData(Uri.parse("market://details?id=net.corethree.gonortheast"));
								                    startActivity(marketIntent);
								               }
								           })
								           .setNegativeButton("No", new DialogInterface.OnClickListener() {
								               public void onClick(DialogInterface dialogInterface, int i) {
								                    dialogInterface.cancel();
								               }
								           });
								    builder.show();
				                } else {
				                	Thread launchThread = new Thread() {
				                	    public void run() {
				                	        try {
								                // The launch follows the toast by 2 seconds.
								                // startActivity is posted back to the UI thread, and
								                // an interrupt during the sleep skips the launch
								                // without notice.
								                Thread.sleep(2000);
								                HomeActivity.this.runOnUiThread(new Runnable() {
								            	  	public void run() {
								            	  		startActivity(launchIntent);
								            	    }
								            	});
				                	        } catch (InterruptedException e) {}
				                	    }
				                	};
				                	Toast.makeText(HomeActivity.this, "Launching M-Ticket application...", Toast.LENGTH_LONG).show();
				                	launchThread.start();
				                }
        					}
        				}
        			} else {
        				Intent intent = new Intent();
            			intent.setClass(HomeActivity.this, e.getValue());
            			// Only the further-information button passes a page, pointing
            			// LocalWebActivity at the bundled contact.html asset.
            			if (e.getKey() == R.id.FurtherInformationButton) {
            				intent.putExtra("page", "file:///android_asset/contact.html");
            			}
            			startActivity(intent);
        			}
        		}
        	});
        }
    }
    
	/**
     * Use GA to identify the start of this activity
     */
    @Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	}
	
    /**
     * Use GA to identify the end of this activity
     */
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
    
    @Override
    public void onDestroy() {
    	// Adds nothing to the default teardown.
    	super.onDestroy();
    }
}
