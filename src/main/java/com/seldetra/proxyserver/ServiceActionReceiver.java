/*
 * Hands each received broadcast to the service's addLogEntry once the service's started flag is
 * true. Intents that arrive earlier are dropped.
 */
package com.seldetra.proxyserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceActionReceiver extends BroadcastReceiver 
{
	final serviceAll service;

    ServiceActionReceiver(serviceAll service)
    {
        this.service = service;
    }
    
    public final void onReceive(Context context, Intent intent)
    {
    	if(service.started==true) service.addLogEntry(intent);
    }
}
