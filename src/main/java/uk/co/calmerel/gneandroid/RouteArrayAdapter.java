/*
 * Builds list rows for an array of routes, each showing the route's name and description and, when
 * its brand has a logo, that logo loaded through Universal Image Loader. Row views are recycled: a
 * new one is inflated only when the list supplies none. The array passed to the constructor is
 * kept and indexed directly by position.
 */
package uk.co.calmerel.gneandroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.calmerel.gneapi.GNERoute;

public class RouteArrayAdapter extends ArrayAdapter<GNERoute> {

	  private Context context; 
	  private GNERoute[] data = null;

	  public RouteArrayAdapter(Context context, int layoutResourceId, GNERoute[] data) {
	    super(context, layoutResourceId, data);
	    this.context = context;
	    this.data = data;
	  }

	  @Override
	  public View getView(int position, View rowView, ViewGroup parent) {
		  
		View row = rowView;
		// A recycled row is reused as is, so every field it shows must be set again below.
		if (row == null) {
			LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = infl.inflate(R.layout.route_listview, null);
         }
		  
	    // A null entry skips all updates, so a recycled row keeps the previous route's contents.
	    GNERoute route = data[position];
	    if (route != null) {
	         TextView routeName = (TextView) row.findViewById(R.id.routeNameText);
	     	 TextView routeDescription = (TextView) row.findViewById(R.id.routeDescription);
	     	 ImageView routeImage = (ImageView) row.findViewById(R.id.routeImage);
	     	 
	     	 if (route.brand != null && route.brand.logo != null) {
	     		 
	     		// Clearing the drawable first stops a recycled row from showing another route's
	     		// logo while the new one loads.
	     		routeImage.setImageDrawable(null);
	        	ImageLoader.getInstance().displayImage(route.brand.logo, routeImage);
	        	routeImage.setVisibility(View.VISIBLE);
	        	
       	    } else {
	        	// INVISIBLE rather than GONE keeps the image's space, so rows without a logo keep
	        	// the same layout.
	        	routeImage.setVisibility(View.INVISIBLE);
	        }
	         
	     	routeName.setText(route.name);
	     	routeDescription.setText(route.description);
	    }

	    return row;
	  }
	}
