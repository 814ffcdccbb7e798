/*
 * State and status reporting for one proxy server. ProxyListener reads and writes its running
 * flag, port, socket and config. stopListening and stopWithError end the accept loop by clearing
 * running and closing the socket. Status messages go out as broadcasts whose action is the
 * package_name string plus "update", carrying a timestamp, the server's id, name and type, a data
 * type and the message. One Intent is refilled for every message and copied when it is sent.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.content.Intent;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ProxyServer 
{
	Context context;
	Intent serverthreadupdate;
	String broadcasttag = "BroadcastService";
	String updateAction = "com.seldetra.serverthreadupdate";
	Thread thread;
    
    boolean running = false;
    /**
     * Default port only; ServerRunner.start replaces it with config.listenPort before the listener
     * thread starts.
     */
    int port = 8081;
    ServerConfig config;
    /**
     * ProxyListener walks this list while holding the server's monitor.
     */
    List clients = new ArrayList();
    ServerSocket serverSocket;


    public ProxyServer(Context context, ServerConfig config)
    {
    	this.context = context;
    	this.config = config;
    	updateAction = context.getResources().getString(R.string.package_name)+"update";
        serverthreadupdate = new Intent(updateAction);
    }

    public final boolean stopListening()
    {
    	running = false;
    	// Closing the socket makes the blocked accept in the listener thread throw. A socket that
    	// was never created causes an exception that is caught here.
    	try { serverSocket.close(); } catch (Exception e) {}
    	return true;
    }
    
    public final void stopWithError(String message, String connection_ip)
    {
    	running = false;
    	try { serverSocket.close(); } catch (Exception e) {}
    	// The 100 ms pauses before and after the broadcast block the caller for about 200 ms in
    	// total.
    	try { Thread.sleep(100); } catch (Exception e) {}
    	// This stop report is sent whatever logEnabled and hideUpdates say.
    	serverthreadupdate.putExtra("time", new Date().getTime());
    	serverthreadupdate.putExtra("from", "ClassThreadProxy");
    	serverthreadupdate.putExtra("server_uniqueid", config.uniqueId);
    	serverthreadupdate.putExtra("server_name", config.name);
    	serverthreadupdate.putExtra("server_type", config.type);
    	serverthreadupdate.putExtra("connection_ip", connection_ip);
    	serverthreadupdate.putExtra("data_type", "error_stop");
    	serverthreadupdate.putExtra("data_message", message);
    	// A copy is sent so that later putExtra calls on the shared template cannot change this
    	// broadcast.
    	context.sendBroadcast(new Intent(serverthreadupdate));
		try { Thread.sleep(100); } catch (Exception e) {}
    }
    
    public final void broadcastError(String message, String connection_ip)
    {
    	// Errors are sent only while logEnabled is true; hideUpdates has no effect on them. Each
    	// sent error is followed by a 100 ms pause.
    	if(config.logEnabled==true)
    	{
	    	serverthreadupdate.putExtra("time", new Date().getTime());
	    	serverthreadupdate.putExtra("from", "ClassThreadProxy");
	    	serverthreadupdate.putExtra("server_uniqueid", config.uniqueId);
	    	serverthreadupdate.putExtra("server_name", config.name);
	    	serverthreadupdate.putExtra("server_type", config.type);
	    	serverthreadupdate.putExtra("connection_ip", connection_ip);
	    	serverthreadupdate.putExtra("data_type", "error");
	    	serverthreadupdate.putExtra("data_message", message);
	    	context.sendBroadcast(new Intent(serverthreadupdate));
			try { Thread.sleep(100); } catch (Exception e) {}
    	}
    }
    
    public final void broadcastUpdate(String message, String connection_ip)
    {
    	if(config.logEnabled==true)
    	{
	    	serverthreadupdate.putExtra("time", new Date().getTime());
	    	serverthreadupdate.putExtra("from", "ClassThreadProxy");
	    	serverthreadupdate.putExtra("server_uniqueid", config.uniqueId);
	    	serverthreadupdate.putExtra("server_name", config.name);
	    	serverthreadupdate.putExtra("server_type", config.type);
	    	serverthreadupdate.putExtra("connection_ip", connection_ip);
	    	serverthreadupdate.putExtra("data_type", "update");
	    	serverthreadupdate.putExtra("data_message", message);
	    	// An update needs logEnabled true and hideUpdates false. When hidden, the extras are
	    	// still written to the template, and updates are never followed by a pause.
	    	if(config.hideUpdates==false) 	context.sendBroadcast(new Intent(serverthreadupdate));
    	}
    }
}
