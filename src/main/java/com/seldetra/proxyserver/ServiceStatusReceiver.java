/*
 * Hands received broadcasts to the service's onNetworkChanged while started is true. Intents that
 * arrive before that are ignored.
 */
package com.seldetra.proxyserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceStatusReceiver extends BroadcastReceiver 
{
	final serviceAll service;

    ServiceStatusReceiver(serviceAll service)
    {
        this.service = service;
    }
    
    public final void onReceive(Context context, Intent intent)
    {
    	if(service.started==true) service.onNetworkChanged(intent);
    }
}
