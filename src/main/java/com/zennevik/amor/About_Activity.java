/*
 * Shows the about_activity layout with the window title bar removed, which has to be requested
 * before the content is set.
 */
package com.zennevik.amor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class About_Activity extends Activity{

	public void onCreate (Bundle saveInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(saveInstanceState);
		setContentView(R.layout.about_activity);
		
	}
	
}
