/*
 * Shows one bus route in one direction: onCreate reads a route name and direction from the intent,
 * fetches the matching route, then fetches its journeys and its hashtag tweets. Each fetch reports
 * back through a GNEDataListener, and every view change is posted with runOnUiThread. Once the
 * header views are filled in, installUIHandlers wires the direction buttons, stop map, favourite
 * toggle and timetable link for that route. Switching direction opens a new copy of this screen
 * with the other direction and finishes the current one.
 */
package uk.co.calmerel.gneandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;

import uk.co.calmerel.gneapi.GNEDataFetcher;
import uk.co.calmerel.gneapi.GNEDataListener;
import uk.co.calmerel.gneapi.GNEJourneyData;
import uk.co.calmerel.gneapi.GNERoute;
import uk.co.calmerel.gneapi.GNEStop;
import uk.co.calmerel.gneapi.GNETweetFetcher;
import uk.co.calmerel.gneapi.GNEUtil;

public class RouteDetailsActivity extends MenuActivity {

	/**
	 * Needs the route already fetched and its views already laid out, so onCreate calls it last in
	 * its UI-thread runnable. Every handler closes over the same route object.
	 */
	public void installUIHandlers(final GNERoute route) {
		final LinearLayout showRouteOnMapLayout = (LinearLayout)findViewById(R.id.route_showonmaplayout);
		
		final Button iButton = (Button)findViewById(R.id.route_inboundbutton);		
		final Button oButton = (Button)findViewById(R.id.outboundbutton);	
		final View.OnClickListener changeDestinationListener =  new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Any direction other than "I" maps to "I", so "O" becomes "I" and "I" becomes
				// "O".
				String s = "I";					
				if (route.direction.equals("I")) {
					s="O";
				} else {
					s="I";
				}
					// The route is reopened by name and the new direction, the same two extras
					// RouteSelectActivity passes, so onCreate runs the whole fetch again.
					Intent intent = new Intent();
					intent.setClass(RouteDetailsActivity.this, RouteDetailsActivity.class);
					intent.putExtra("route", route.name);
					intent.putExtra("direction", s);
					RouteDetailsActivity.this.startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					// Finishing here means Back skips the screen for the old direction.
					finish();					
			}			
		};
		iButton.setOnClickListener(changeDestinationListener);
		oButton.setOnClickListener(changeDestinationListener);
		
		// This needs to be final so it can be accessed by the touch handler below
		final TextView favText = (TextView)findViewById(R.id.route_add_favourite);
		
		// Make the the favourites text view display dependant on whether this route is in the favourites.
		favText.setText(!GNERouteData.routeInFavourites(this, route) ? R.string.route_add_favourites : R.string.route_remove_favourites);
				
		// Nothing is fetched now; this fetcher is only used when the map row is tapped.
		final GNEDataFetcher fetcher = new GNEDataFetcher();
		
		showRouteOnMapLayout.setOnTouchListener(new LayoutTouchHandler() {			
			@Override
			public void handleClick() {
				// The stops are fetched again on every tap, and only their IDs go to the map
				// screen.
				fetcher.getRouteStops(route.id, new GNEDataListener<Collection<GNEStop>>() {
					@Override
					public void success(Collection<GNEStop> data) {
						// Grab the stops from the the response into an array of stop IDs to be attached to the intent
						final String[] stopIDs = GNEStop.collectionToIDList(data).toArray(new String[]{});
						
						final Intent intent = new Intent();
						// Kindle Fire devices get the Amazon map screen, all others the Google
						// one.
						intent.setClass(RouteDetailsActivity.this, GNEUtil.isKindleFire() ? AmazonStopsMapActivity.class : GoogleStopsMapActivity.class);
						intent.putExtra("stops", stopIDs);
						
						// Starting the activity is posted to the UI thread, as every other view
						// action in this screen is.
						RouteDetailsActivity.this.runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								RouteDetailsActivity.this.startActivity(intent);								
							}
						});
					}

					@Override
					public void failure(String code) {
					}					
				});
			}
		});
		
		final LinearLayout favouriteLayout = (LinearLayout)findViewById(R.id.route_favouritelayout);
		favouriteLayout.setOnTouchListener(new LayoutTouchHandler() {

			@Override
			public void handleClick() {
				// Add or remove the current route from the favourites and toggle the favourite button text
				if (GNERouteData.routeInFavourites(RouteDetailsActivity.this, route)) {
					// The label is set from the favourites state at tap time, so it stays right
					// even if the list changed elsewhere.
					GNERouteData.removeRouteFromFavourites(RouteDetailsActivity.this, route);
					Toast t = Toast.makeText(RouteDetailsActivity.this, R.string.routes_removed_from_favourites_toast, 3);
					t.show();						
					favText.setText(R.string.route_add_favourites);
				} else {						
					GNERouteData.addRouteToFavourites(RouteDetailsActivity.this, route);
					Toast t = Toast.makeText(RouteDetailsActivity.this, R.string.routes_saved_to_favourites_toast, 3);
					t.show();						
					favText.setText(R.string.route_remove_favourites);
				}
			}			
		});

		// Show the "View Timetable" button if a timetable URL is known for this route
		if (!Strings.isNullOrEmpty(route.timetable)) {
			// The divider line and the timetable row are both hidden unless this route has a
			// timetable URL.
			findViewById(R.id.timetableLine).setVisibility(View.VISIBLE);
			View timetableView = findViewById(R.id.route_timetable);
			timetableView.setVisibility(View.VISIBLE);
			timetableView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The URL goes to whichever app handles a view intent, usually a browser.
					intent.setData(Uri.parse(route.timetable));
					RouteDetailsActivity.this.startActivity(intent);
				}
			});
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in the callbacks below.
        setContentView(R.layout.routedetails);

        // Decide which journeys to get information about based on the passed in route and direction.
        final Intent intent = getIntent();
        
        // Screen views are grouped per route, for example "Route/" followed by the route extra.
        EasyTracker.getTracker().sendView("Route/"+ intent.getStringExtra("route"));
        
        final String routeName=intent.getStringExtra("route");
        final String routeDirection=intent.getStringExtra("direction");
       
        final GNEDataFetcher fetcher = new GNEDataFetcher();
       
        // Two fetches are chained: the route by name and direction gives its id, and the id is
        // needed to fetch its journeys.
        fetcher.getRouteByNameAndDirection(routeName, routeDirection, new GNEDataListener<GNERoute>() {

			@Override
			public void success(final GNERoute route) {
								
				
		        // The journey fetch starts before the header runnable is posted, and the two run
		        // independently, so the rows and the header may be filled in either order.
		        fetcher.getRouteJourneys(route.id, new GNEDataListener<GNEJourneyData>() {

					@Override
					public void success(final GNEJourneyData data) {
						/*
						 *  Build up dynamic list using GNEJourneyData here
						 */
						
						final LinearLayout ll = (LinearLayout)findViewById(R.id.routeJourneys);
						
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// One inflated row per journey, showing its first stop, its
								// current stop and its last stop, each with its time.
								for (final GNEJourneyData.GNEJourneyDataJourney j:data.journeys) {
									LayoutInflater vi = (LayoutInflater)RouteDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								    final View v = vi.inflate(R.layout.routejourney_row, null);
								    
								    TextView nowStopName = (TextView)v.findViewById(R.id.nowStopName);
								    TextView fromStopName = (TextView)v.findViewById(R.id.fromStopName);
								    TextView toStopName = (TextView)v.findViewById(R.id.toStopName);
								    
								    TextView nowTime = (TextView)v.findViewById(R.id.nowTime);
								    TextView fromTime = (TextView)v.findViewById(R.id.fromTime);
								    TextView toTime = (TextView)v.findViewById(R.id.toTime);
								    
								    // Copied into a list so the first and last stops can be read
								    // by index.
								    ArrayList<GNEJourneyData.GNEJourneyDataStopTime> al = new ArrayList<GNEJourneyData.GNEJourneyDataStopTime>(j.times);		
								    
								    // Find which stop is closest to now.
								    GNEJourneyData.GNEJourneyDataStopTime closest = null;
								    for (GNEJourneyData.GNEJourneyDataStopTime t:al) {
								    	
								    	// A negative time_to is treated as already passed; among
								    	// the rest the smallest wins, so values -5, 3 and 10 pick
								    	// the stop at 3.
								    	if (t.time_to>=0) {
								    		if (closest==null) {
								    			closest=t;
								    		} else if (t.time_to<closest.time_to) {
								    			closest=t;
								    		}
								    	}								    	
								    }
								    // A journey that has passed every stop is shown at its last stop.
								    if (closest==null) {
								    	closest=al.get(al.size()-1);
								    }
								    
								    fromStopName.setText(al.get(0).stop_name);
								    nowStopName.setText(closest.stop_name);
								    fromTime.setText(al.get(0).time);
								    toStopName.setText(al.get(al.size()-1).stop_name);
								    nowTime.setText(closest.time);
								    toTime.setText(al.get(al.size()-1).time);
								    
								    ll.addView(v);
								    
								    // Each row gets its own touch listener so it can capture its
								    // own journey j.
								    v.setOnTouchListener(new View.OnTouchListener() {
										
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											int action = event.getAction();
											int[] texts = new int[] { R.id.fromStopName, R.id.toStopName, R.id.fromTime, R.id.toTime, R.id.nowTime,  R.id.nowStopName };
											for (int i=0; i<texts.length; i++) {
												TextView tv = (TextView)v.findViewById(texts[i]);
												// Text turns white while the finger is down and back
												// to black on any other event, including move and
												// cancel.
												tv.setTextColor(action==MotionEvent.ACTION_DOWN ? Color.WHITE : Color.BLACK);									
											}
											// Only lifting the finger opens the timetable, with
											// the whole journey passed as a serializable extra.
											if (action==MotionEvent.ACTION_UP) {
												Intent intent = new Intent(RouteDetailsActivity.this, RouteTimetableActivity.class);
												intent.putExtra("journey", j);
												RouteDetailsActivity.this.startActivity(intent);
											}
											
											// Returning true consumes ACTION_DOWN, which is what
											// makes the later ACTION_UP reach this listener.
											return true;
										}
									});
								    
								}
								
								// Add a spacer at the end of the list so that the last journey is not
								// displayed as being "joined" to the divider 
								View spacer = new View(RouteDetailsActivity.this);
								// Height 15 is in pixels, since LayoutParams takes raw pixels.
								ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 15);
								spacer.setLayoutParams(lp);
								ll.addView(spacer);
							}
						});
					}

					@Override
					public void failure(String code) {
					}		        	
		        });

			        
				// Update the UI for this route on the UI thread
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
				        final TextView nameText = (TextView)findViewById(R.id.routeName);        
				        final TextView descriptionText = (TextView)findViewById(R.id.routeDescription);        
				        final ImageView image = (ImageView)findViewById(R.id.routeImage);
				        final ImageView banner = (ImageView)findViewById(R.id.bannerImage);
				        
				        nameText.setText(route.name);        
				        
				        // The result contains a long description, we need to loop through and produce a pretty HTML
				        // string for display.
				        final String[] servicedAreas = route.long_description.split(",");
				        final StringBuilder prettyAreas = new StringBuilder();
				        
				        // For "Newcastle,Gateshead,Sunderland" this loop and the final append
				        // build "<b>Newcastle</b> - Gateshead - <b>Sunderland</b>": ends in bold,
				        // middle areas plain.
				        prettyAreas.append("<b>"+servicedAreas[0]+"</b>" + " - ");
				        
				        for (int i=1;i<servicedAreas.length-1;i++) {
				        	prettyAreas.append(servicedAreas[i] + " - ");
				        }				        
				        
				        // The banner appears only when the brand has at least one slide image, and
				        // only the first image is used. It loads into the banner view, which the
				        // screen holds, so a garbage collection can't drop the load.
				        if ((route.brand!=null) && (route.brand.slide_images!=null) && (route.brand.slide_images.length>0)) {
							// The banner stays hidden until loading completes, since the listener
							// is the only place that makes it visible.
							ImageLoader.getInstance().displayImage(route.brand.slide_images[0], banner, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {											
								}
								
								@SuppressWarnings("deprecation")
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap img) {
							        banner.setImageBitmap(img);
								    banner.setVisibility(View.VISIBLE);

								    // Use the display width and the image aspect ratio to calculate
								    // the correct height for this banner.
							        final Display display = getWindowManager().getDefaultDisplay();
							        int width;
							        
							        // Use the correct method for getting the display width, this changes in API 13
							        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2) {
							        	final Point size = new Point();
							        	display.getSize(size);
							        	width = size.x;							        	
							        } else {
							        	width = display.getWidth();						        	
							        }
							        
							        // Height follows the image's aspect ratio: a 600 by 200 image
							        // gives ratio 3, so on a 1080-pixel-wide display the height is
							        // 360.
							        final float ratio = (float)img.getWidth()/img.getHeight();
							        final ViewGroup.LayoutParams p = banner.getLayoutParams();
						        	p.height = (int)(width / ratio);

						        	// The Wi-Fi marker is only shown after the banner image has
						        	// loaded.
						        	if (route.brand.free_wifi) {
						        		findViewById(R.id.wifi).setVisibility(View.VISIBLE);
						        	}
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {											
								}
							});				        	
				        } else {
				        	banner.setVisibility(View.GONE);
				        }
				        
				        prettyAreas.append("<b>"+servicedAreas[servicedAreas.length-1]+"</b>");
				        
				        // And set this as our HTML description field.
				        descriptionText.setText(Html.fromHtml(prettyAreas.toString()));

				        if((route.brand!=null) && (route.brand.logo!=null)){
							// The view is cleared first so nothing from the layout shows while the
							// logo loads.
							image.setImageDrawable(null);
							ImageLoader.getInstance().displayImage(route.brand.logo, image);				        	
				        } else {
				        	image.setVisibility(View.INVISIBLE);
				        }
				        
				        // "U" routes run both ways, so the direction controls are hidden; any
				        // other value shows them.
				        if (route.direction.equals("U")) {

					        // Journeys that are in both directions making in and out
					        // journeys indistinguishable, remove the direction information
				        	findViewById(R.id.directionText).setVisibility(View.GONE);
				        	findViewById(R.id.route_directionLayout).setVisibility(View.GONE);
				        	findViewById(R.id.route_directionBorder).setVisibility(View.GONE);
				        } else 
				        {
				        	findViewById(R.id.directionText).setVisibility(View.VISIBLE);
				        	findViewById(R.id.route_directionLayout).setVisibility(View.VISIBLE);
				        	findViewById(R.id.route_directionBorder).setVisibility(View.VISIBLE);
				        	
				        	// The first and last areas of the description serve as the two ends of
				        	// the route for the button labels.
				        	String origin = servicedAreas[0];
					        String dest = servicedAreas[servicedAreas.length-1];	                
					        
					        final Button oButton = (Button)findViewById(R.id.outboundbutton);
					        final Button iButton = (Button)findViewById(R.id.route_inboundbutton);				        
					        Log.e("dir",origin +":"+ dest);
					        // Only one button is enabled at a time; both share the flip listener,
					        // so tapping the enabled one reloads the route in the other direction.
					        // For "I", the outbound button shows the origin and the inbound button
					        // the destination; otherwise the two labels swap.
					        if (route.direction.equals("I")) {
					        	oButton.setText(origin);
					        	iButton.setText(dest);
					        	iButton.setEnabled(true);
					        	oButton.setEnabled(false);
					        } else {
					        	oButton.setText(dest);
					        	iButton.setText(origin);
					        	oButton.setEnabled(true);
					        	iButton.setEnabled(false);
					        }
				        }
				        
				        // Once the UI bits are setup for this route, install the UI handlers passing
				        // in the relevant data for this route.
				        installUIHandlers(route);

				        final TextView notification = (TextView)findViewById(R.id.noticationText);

				        // Now we have the route, fetch any tweets with the #RouteName hashtag

				        final GNETweetFetcher tweetFetcher = new GNETweetFetcher();
				        
				        // The tag is the route name prefixed with "#", and only the first tweet
				        // returned is shown.
				        tweetFetcher.getTweetsByTag("#"+route.name, new GNEDataListener<Collection<String>>() {		
							@Override
							public void success(final Collection<String> data) {
								runOnUiThread(new Runnable() {									
									@Override
									public void run() {
								        // Any tweet at all marks the route with a yellow
								        // "ADVISORY" box; an empty result gives a green "GOOD
								        // SERVICE" box. Colours are ARGB with full alpha.
								        if (!data.isEmpty())
								        {
								        	String[] tweets = data.toArray(new String[] {});						        	
								        	// Just show the first tweet
								        	notification.setText(tweets[0]);
								        	
								        	LinearLayout box=(LinearLayout)findViewById(R.id.advisoryBox);
								        	box.setBackgroundColor(0xffcccc22);

								        	TextView advisoryText = (TextView)findViewById(R.id.advisoryText);
								        	advisoryText.setText("ADVISORY");
								        	
								        } else {
								        	notification.setText("No advisories at this time.");
								        	LinearLayout box=(LinearLayout)findViewById(R.id.advisoryBox);
								        	box.setBackgroundColor(0xff00cc00);
								        	
								        	TextView advisoryText = (TextView)findViewById(R.id.advisoryText);
								        	advisoryText.setText("GOOD SERVICE");
								        }										
									}
								});
											        
							}

							@Override
							public void failure(String code) {
							}							
						});				        			        
					}
				});			        
			}

			@Override
			public void failure(String code) {
				// Only a failed route lookup is logged; nothing after that point runs, so the
				// screen keeps its layout defaults.
				Log.e("GNEAPI","failure " + code);
			}
        });
    }
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Starts the analytics session for this screen; onStop ends it, so the two calls stay
	  // paired.
	  EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}		
}
