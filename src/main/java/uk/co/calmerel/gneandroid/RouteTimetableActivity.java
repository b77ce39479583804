/*
 * Shows every stop and time of one journey, received whole as a serializable "journey" extra from
 * RouteDetailsActivity, so nothing is fetched here. The journey's stop times feed
 * RouteTimetableAdapter, which fills one recycled row per stop, bolds the first and last stops and
 * stripes alternate rows.
 */
package uk.co.calmerel.gneandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Collection;

import uk.co.calmerel.gneapi.GNEJourneyData;

public class RouteTimetableActivity extends MenuActivity {

	    static final int DATE_DIALOG_ID = 0;
	    static final int TIME_DIALOG_ID = 1;

	    private int day;
	    private int month;
	    private int year;
	    private int hour;
	    private int minute;
	    private String routeID;
	    
	    /**
	     * Keeps its own array of the stop times so getView can check whether a position is the
	     * last one.
	     */
	    public class RouteTimetableAdapter extends ArrayAdapter<GNEJourneyData.GNEJourneyDataStopTime> {
            private Context           context;
            private GNEJourneyData.GNEJourneyDataStopTime[] times;
            
            public RouteTimetableAdapter(Context context, int resource, Collection<GNEJourneyData.GNEJourneyDataStopTime> data) {
                    super(context, resource, data.toArray(new GNEJourneyData.GNEJourneyDataStopTime[] {}));
                    // Built from the same collection as the array given to super, so both hold the
                    // stops in the same order.
                    this.times = data.toArray(new GNEJourneyData.GNEJourneyDataStopTime[] {});
                    this.context = context;
            }
            
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                    View           v = convertView;
                    // Rows are recycled when Android supplies convertView; a row is only inflated
                    // when there is none to reuse.
                    if (v == null) {
                            LayoutInflater    vi;
                            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            v = vi.inflate(R.layout.timetablerow, null);
                    }

                    GNEJourneyData.GNEJourneyDataStopTime data = times[position];
                    
                    final TextView stopName = (TextView)v.findViewById(R.id.stopName);
                    final TextView stopTimes = (TextView)v.findViewById(R.id.stopTimes);
                    
                    stopName.setText(data.stop_name);
                    stopTimes.setText(data.time);
                    
                    // Make the first and last stops emboldened for clarity.
                    if ((position==0) || (position==times.length-1)) {
                    	// Both branches set the typeface because a recycled row may still be bold
                    	// from its earlier position.
                    	stopName.setTypeface(null, Typeface.BOLD);
                    } else {
                    	stopName.setTypeface(null, Typeface.NORMAL);
                    }
                    
                    // Zebra stripe the list for ease of reading
                    v.setBackgroundColor((position % 2)==1 ? 0xff222222 : 0xff000000);
                    
                    return v;
            }
    }
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.routetimetable);
        
        // The journey comes complete from RouteDetailsActivity's row tap, so the loading layout
        // can be hidden straight away.
        final GNEJourneyData.GNEJourneyDataJourney journey = (GNEJourneyData.GNEJourneyDataJourney)getIntent().getSerializableExtra("journey");
        
        // Get the times, create a new list adapter and populate the listview with the supplied data.

        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
        
	    final ListView list = (ListView)findViewById(R.id.timetableListView);	    
	    // The times keep the journey's order, so position 0 is the first stop and the last
	    // position is the final stop.
	    list.setAdapter(new RouteTimetableAdapter(this, R.layout.timetablerow, journey.times));
        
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
