/*
 * Dynamic DNS client for one ServerConfig. requestUpdate starts a background thread that resolves
 * the current IP, local or public depending on the config, then calls updateIfChanged. That method
 * either skips the update or runs performUpdate, which sends an HTTP GET built from the config's
 * URL template. The busy flag and lastUpdateMillis stop a second update from starting within 60
 * seconds, and busy is cleared when each run ends. Progress and errors go out as broadcasts whose
 * action is the package_name string plus "update"; the connectivity receiver and the timer task
 * call requestUpdate from outside.
 */
package com.seldetra.proxyserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class DynDnsUpdater {
	
	String logTag = "BroadcastService";
	
	String updateAction = "com.seldetra.serverthreadupdate";
	/**
	 * Reused for every broadcast: its extras are overwritten each time and a copy is sent, so each
	 * broadcast carries the values of its own call.
	 */
	Intent broadcastIntent; 
	
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	Timer	timer;
	Thread	updateThread;
	Context	context;
	
	ServerConfig	config;
	
	/**
	 * Set by startUpdate and cleared by stop; the connectivity receiver only acts while it is
	 * true.
	 */
	boolean			running = false;
	boolean			busy	= false;
	
	/**
	 * Start time of the latest update in epoch milliseconds, read by the 60-second busy guard in
	 * requestUpdate.
	 */
	long lastUpdateMillis = 0;
	
	String currentIp;
	/**
	 * IP of the last update that finished without an exception; updateIfChanged compares currentIp
	 * against it.
	 */
	String lastIp;
	
	public DynDnsUpdater(Context context, ServerConfig config) {
		lastIp = "";
 		currentIp = "";
		
		this.context = context;
		this.config = config;
		
		updateAction = context.getResources().getString(R.string.package_name)+"update";
		broadcastIntent = new Intent(updateAction);
		
		// Registration depends on useCustomHost, and stop unregisters under the same condition; a
		// failed registration is ignored.
		if (config.useCustomHost)
		{
			try
			{
				context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
			catch (Exception e) { }
		}
	}
	
	
	private void performUpdate() {
		try
		{
			// Each placeholder in dynamicPath is replaced with the matching config value, the
			// resolved IP, or the device's model and name. For example, "/u?h=%hostname%&a=%ip%"
			// with dynamicHost "box" and currentIp "X" becomes "/u?h=box&a=X".
			String url = config.dynamicPath.replace("%hostname%", config.dynamicHost).replace("%username%", config.username).replace("%password%", config.password).replace("%name%", config.name).replace("%ip%", currentIp).replace("%devicemodel%", Build.MODEL).replace("%device%", Build.DEVICE);
			// the password must not show up in the broadcast status
			String displayUrl = config.password.equals("") ? url : url.replace(config.password, "****");
			broadcastStatus("Updating to URL: "+displayUrl+"...","");
			
			URL realUrl = new URL(url);
			HttpURLConnection connection = null;
			// Without forceUpdate, an HTTPS connection with a fresh TLS context is tried first.
			// For a non-https URL the cast fails, the exception is swallowed and a plain
			// connection is opened below.
			if (!config.forceUpdate)
			{
				try
				{
					SSLContext protocolContext = SSLContext.getInstance("TLS");
					protocolContext.init(null, null, null);
					HttpsURLConnection conHttps = (HttpsURLConnection)realUrl.openConnection();
					conHttps.setSSLSocketFactory(protocolContext.getSocketFactory());
					conHttps.setHostnameVerifier(new AcceptAllHostnameVerifier(this));
					connection = conHttps;
				}
				catch (Exception e) { }
			}
			if (connection == null)
				connection = (HttpURLConnection)realUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-length", "0");
			connection.setRequestProperty("User-Agent", "VendorDDNS");

			// Basic authentication is sent when either the username or the password is non-empty,
			// encoding "username:password".
			if (!config.username.equals("") || !config.password.equals(""))
			{
				String userpass = config.username + ":" + config.password;
				String basicAuth = "Basic " + Base64Encoder.encode(userpass.getBytes());
				
				connection.setRequestProperty("Authorization", basicAuth);
			}

			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(8000);
			connection.connect();
			
			// This placeholder stays as the reported data when reading the body fails, for example
			// on an error status where getInputStream throws.
			String responseData = "error reading...";
			
			try
			{
				InputStream is  = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is), 4096);
				StringBuilder sb = new StringBuilder();
			    String line; 
			    while((line = br.readLine()) != null ) { sb.append(line); }
			    br.close();
			    responseData = sb.toString();
			} catch (Exception e) { }
			
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();
			// The message is cut to 30 characters and the body to 80 before broadcasting; for
			// example, a 100-character body shows its first 80 characters plus the truncation
			// note.
			if (responseMessage.length() > 30) {
				responseMessage = responseMessage.substring(0,30) + " (message truncated)...";
			}
			if (responseData.length() > 80) {
				responseData = responseData.substring(0,80) + " (data truncated)...";
			}
			
			broadcastStatus("Done - Code: "+responseCode+" - Message: "+responseMessage+" - Data: "+responseData,"");
			// Reached only if nothing above threw. A failed update therefore leaves lastIp
			// unchanged, and the next run retries even with the same IP.
			lastIp = currentIp;
		}
		catch (Exception e)
		{
			broadcastError("Error updating: "+e.getMessage(),"");
		}
		// Runs after both the success path and the error path, releasing the busy guard.
		busy = false;
	}
	
	
	public final void broadcastError(String error, String clientIp) {
		// Sent only when allowRedirect is set; after sending, the calling thread sleeps 100 ms.
		if (config.allowRedirect) {
			broadcastIntent.putExtra("time", new java.util.Date().getTime());
			broadcastIntent.putExtra("from", "ClassThreadDyDNS");
			broadcastIntent.putExtra("server_uniqueid", config.uniqueId);
			broadcastIntent.putExtra("server_name", config.name);
			broadcastIntent.putExtra("server_type", config.type);
			broadcastIntent.putExtra("connection_ip", clientIp);
			broadcastIntent.putExtra("data_type", "error");
			broadcastIntent.putExtra("data_message",error);
			context.sendBroadcast(new Intent(broadcastIntent));
			try {
				Thread.sleep(100);
			} catch (Exception e) { }
		}
	}
	
	public final void broadcastStatus(String message, String clientIp) {
		// Status messages need allowRedirect set and ignoreSslErrors clear.
		if (config.allowRedirect && !config.ignoreSslErrors) {
			broadcastIntent.putExtra("time", new java.util.Date().getTime());
			broadcastIntent.putExtra("from", "ClassThreadDyDNS");
			broadcastIntent.putExtra("server_uniqueid", config.uniqueId);
			broadcastIntent.putExtra("server_name", config.name);
			broadcastIntent.putExtra("server_type", config.type);
			broadcastIntent.putExtra("connection_ip", clientIp);
			broadcastIntent.putExtra("data_type", "update");
			broadcastIntent.putExtra("data_message", message);
			context.sendBroadcast(new Intent(broadcastIntent));
		}
	}
	
	
	/**
	 * Always returns true. Any exception from cancelling the timer, such as when it was never
	 * assigned, is ignored.
	 */
	public final boolean stop() {
		running = false;
		try {
			timer.cancel();
		} catch (Exception e) { }
		if (config.useCustomHost)
		{
			try
			{
				context.unregisterReceiver(connectivityReceiver);
			}
			catch (Exception e) { }
		}
		broadcastError("Dynamic DNS updates stopped...","");
		return true;
	}
	
	
	// one update now, without the timer (the test button)
	public final void startUpdate() {
		running = true;
		requestUpdate();
	}
	
	public final void requestUpdate() {
		// A new update starts unless one is busy and began at most 60 seconds ago. For example,
		// busy with a start 30 s ago is refused with an error broadcast, while busy with a start
		// 90 s ago starts again, so a stuck busy flag stops blocking after a minute.
		if (!(busy && new java.util.Date().getTime() - lastUpdateMillis <= 60000))
		{
			busy = true;
			lastUpdateMillis = new java.util.Date().getTime();
			
			broadcastStatus("Starting update...","");
			
			// do we use the local or the public IP?
			if (config.showMessages) {
				// currentIp is cleared before the resolver starts, so a resolver that fails leaves
				// it empty rather than stale. When showMessages is set the local address is used;
				// otherwise the public one is fetched.
				currentIp = "";
				updateThread = new Thread(new LocalIpResolver(this));
				updateThread.start();
			} else {
				currentIp = "";
				updateThread = new Thread(new PublicIpResolver(this));
				updateThread.start();
			}
		}
		else
		{
			broadcastError("New update not started, still busy...","");
		}
	}
	
	/**
	 * Called on the resolver thread. With useHttps set the update always runs; otherwise it runs
	 * only when the IP differs from the last successful one. The skip path clears busy itself
	 * because performUpdate is not called.
	 */
	public final void updateIfChanged() {
		if (config.useHttps) {
			performUpdate();
		} else {
			if (!currentIp.equals(lastIp)) {
				performUpdate();
			} else {
				broadcastStatus("Still same IP - not updating","");
				busy = false;
			}
		}
	}
	
}
