/*
 * Receiver that hands each received intent to the settings screen's showTestResult; the Context
 * argument is not used.
 */
package com.seldetra.proxyserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DnsUpdateReceiver extends BroadcastReceiver 
{
	final viewServerDyDNS activity;

	DnsUpdateReceiver(viewServerDyDNS view)
    {
	  this.activity = view;
    }
	
    public final void onReceive(Context context, Intent intent)
    {
    	activity.showTestResult(intent);
    }
}
