/*
 * Touch listener for a LinearLayout used as a button. Its TextView children turn white on press
 * and black on release or cancel, and a release calls handleClick, which subclasses override.
 * Every event is consumed.
 */
package uk.co.calmerel.gneandroid;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LayoutTouchHandler implements View.OnTouchListener {

	/**
	 * Called when the layout is clicked; override to handle the click
	 */
	public void handleClick() {}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view must be a LinearLayout or this cast throws ClassCastException.
		LinearLayout layout = (LinearLayout) v;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			for(int c=0;c<layout.getChildCount();c++) {
				if(layout.getChildAt(c) instanceof TextView) {
					TextView tv = (TextView)layout.getChildAt(c);
					tv.setTextColor(action == MotionEvent.ACTION_DOWN ? Color.WHITE : Color.BLACK);
				}
			}
		}
		if (action == MotionEvent.ACTION_UP) handleClick();
		return true;
	}
}
