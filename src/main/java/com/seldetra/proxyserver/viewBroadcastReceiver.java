/*
 * On each received broadcast, opens viewStart with the startonboot extra set, but only when the
 * startonboot setting is on; it is off by default.
 */
package com.seldetra.proxyserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class viewBroadcastReceiver extends BroadcastReceiver {
	
	SettingsStore settings;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		//check if to start on boot:
        settings = new SettingsStore(context);
		if (settings.getBoolean("startonboot", false)) {
			final Intent intService = new Intent(context, viewStart.class);
			// NEW_TASK is required when starting an activity from a receiver's non-activity
			// context.
			intService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intService.putExtra("startonboot", true);
			context.startActivity(intService);
		}
	}
	

}
