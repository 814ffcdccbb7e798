/*
 * Starts and stops one configured server, choosing the implementation by config.type. The
 * constructor builds a ProxyServer for "proxy1" or a DynDnsUpdater for "dydns1", and start and
 * stop dispatch on the same string. The type must therefore not change after construction, or the
 * matching field is null.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.util.Log;

import java.util.Timer;

public final class ServerRunner 
{
	public Context context;
    public ServerConfig config;
	public ProxyServer proxyServer;
	public DynDnsUpdater dnsServer;
	
    public ServerRunner(Context context, ServerConfig config)
    {
    	this.context = context;
    	this.config = config;
    	if(this.config.type.equals("proxy1")) {
    		proxyServer = new ProxyServer(this.context, this.config);
    	} else if(this.config.type.equals("dydns1")) {
    		dnsServer = new DynDnsUpdater(this.context, this.config);
    	}
    }
    
    // Starts the server of the configured type
    public final boolean start()
    {
    	Log.e("TESTT", "Starting 2: "+this.config.type);
    	if(this.config.type.equals("proxy1")) {
    		// running must be true before the thread starts, or the accept loop exits at once.
    		proxyServer.running = true;
    		proxyServer.port = proxyServer.config.listenPort;
    		proxyServer.thread = new Thread(new ProxyListener(proxyServer));
    		proxyServer.thread.start();
    		return true;
    	} else if(this.config.type.equals("dydns1")) {
    	    dnsServer.broadcastError("Started Dynamic DNS updates...", "");
    	    dnsServer.running = true;
    	    int intervalInMilliseconds = dnsServer.config.updateIntervalMinutes;
    	    if(intervalInMilliseconds<=0) {
    	    	intervalInMilliseconds = 1;
    	    }
    	    // Minutes become milliseconds: 5 gives 300000. A value of 0 or less was first raised
    	    // to 1, giving 60000.
    	    intervalInMilliseconds = intervalInMilliseconds * 60 * 1000;
    	    dnsServer.timer = new Timer();
    	    // The first update fires after one full interval, not at start, and then repeats at
    	    // that period.
    	    dnsServer.timer.schedule(new DnsUpdateTimerTask(dnsServer), intervalInMilliseconds, intervalInMilliseconds);
    		return true;
    	}
    	// Any other type starts nothing and reports false; stop behaves the same way.
    	return false;
    }

    // Stops the server of the configured type
    public final boolean stop()
    {
    	if(this.config.type.equals("proxy1")) {
    		return proxyServer.stopListening();
    	} else if(this.config.type.equals("dydns1")) {
    		return dnsServer.stop();
    	}
    	return false;
    }
}
