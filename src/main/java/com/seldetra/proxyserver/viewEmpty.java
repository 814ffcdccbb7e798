/*
 * Activity that asks for a title-less window and finishes right away in onCreate, showing nothing.
 */
package com.seldetra.proxyserver;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class viewEmpty extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		finish();
	}
	
}
