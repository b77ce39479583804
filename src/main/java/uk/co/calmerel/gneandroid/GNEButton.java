/*
 * A View whose onDraw draws nothing, so only what View itself draws, such as a background,
 * appears.
 */
package uk.co.calmerel.gneandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class GNEButton extends View {

	public GNEButton(Context context) 
	{
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
	}
}
