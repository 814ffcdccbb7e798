/*
 * Runs as a sticky foreground Android service that holds the running proxy runners, an in-memory
 * event log with the view it draws into, and optional wake and wifi locks. onCreate registers
 * receivers for the update action and for connectivity changes, and posts an ongoing notification.
 * onDestroy stops every runner, calls DataAccess.refreshServers, unregisters the receivers and
 * releases the locks. onNetworkChanged starts and stops auto-start configs by comparing their
 * hostName with the current wifi SSID and BSSID. Every event passes through addLogEntry, which
 * stores it, redraws the whole view and trims the log to a settings limit, optionally emailing it
 * first. acquireLocks must run before any event is logged, because it sets the settings and the
 * log layout that logging uses.
 */
package com.seldetra.proxyserver;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class serviceAll extends Service {

	String updateAction = "com.seldetra.serverthreadupdate";
	Intent updateIntent;
	private final IBinder binder = new ServiceBinder(this);
	Constants state = new Constants();
	SettingsStore settings;

	//where we store our text logs:
	LinearLayout logLayout;
	String filterText = "";
	
	boolean started = false;
	/**
	 * Set by both onDeviceBooted and startEnabledProxies. Once it is true, startEnabledProxies
	 * skips its start loop, so whichever of the two runs first decides the startup set.
	 */
	boolean bootStarted = false;
	boolean mailing = false;
	private BroadcastReceiver updateReceiver = new ServiceActionReceiver(this);
	private BroadcastReceiver connectivityReceiver = new ServiceStatusReceiver(this);
	/**
	 * Holds one runner per started config; the stopping code finds runners by their config
	 * uniqueId.
	 */
	ArrayList<ServerRunner> runningProxies = new ArrayList<ServerRunner>();
	
	/**
	 * Kept oldest entry first. Each map holds string values under fixed keys, with time stored as
	 * a decimal millisecond count.
	 */
	ArrayList<HashMap<String, String>> logItems = new ArrayList<HashMap<String, String>>();

    Context context = null;
    
    /**
     * The initial "-" marks an unknown state, so the first wifi connect or loss after start is
     * handled. Empty strings mark a loss that has already been handled.
     */
    String lastSsid = "-";
    String lastBssid = "-";
    
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The action is rebuilt from the package_name resource, so the receiver below and
		// updateIntent use the same string.
		updateAction = getResources().getString(R.string.package_name)+"update";
		updateIntent = new Intent(updateAction);
		runningProxies = new ArrayList<ServerRunner>();
		logItems = new ArrayList<HashMap<String, String>>();
		
		// A registration failure is swallowed, and the service keeps running without that
		// receiver.
		try {
			this.registerReceiver(this.updateReceiver, new IntentFilter(updateAction));
		} catch (Exception e) {
		}
		try {
			this.registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
		}

		//just to show the user it's running, setting it as foreground and set flags not to get closed!
		Random objGenerator = new Random();
		// nextInt(40753636) yields 0 to 40753635, so the id falls between 5753636 and 46507271. It
		// is never 0, which startForeground rejects.
		int notID = objGenerator.nextInt(40753636)+5753636;
		try {
			long when = System.currentTimeMillis();
			Context appContext = getApplicationContext();
			String appName = getResources().getString(R.string.app_name);
			Intent notificationIntent = new Intent(this, viewStart.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			Notification notification = new Notification(R.drawable.icon, "The service just started...", when);
			// The user cannot clear an ongoing event from the notification list.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.setLatestEventInfo(appContext, appName, "Running...", contentIntent);
			startForeground(notID, notification);
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//remove the notification:
		try {
			stopForeground(true);
		} catch (Exception e) {}
		
		//stop all servers that are running:
		for(ServerRunner single: runningProxies) {
			single.stop();
		}
		runningProxies.clear();
		
		//save the data that needs to be saved
		try {
			DataAccess.getInstance().refreshServers(this);
		} catch (Exception e) {}
		
	    try {
			this.unregisterReceiver(this.updateReceiver);
		} catch (Exception e) {
		}
	    try {
			this.unregisterReceiver(this.connectivityReceiver);
		} catch (Exception e) {
		}
	    
        // Reference counting is off, so one release frees the lock however many times acquireLocks
        // acquired it. Setting it to null lets a later acquireLocks build a new lock.
        if (wakeLock != null) {
        	wakeLock.release();
        	wakeLock = null;
        }
	    //release the wifilock
        if (wifiLock != null) {
        	wifiLock.release();
        	wifiLock = null;
        }
	}

	//we'll hold the wakelocks here:
    PowerManager.WakeLock wakeLock;
    WifiManager.WifiLock wifiLock = null;
    String wakeLockTag = "Ice Cold Apps";
    String wifiLockTag = "Ice Cold Apps";
    
    /*
     * Function that set's the proxy as "running in the background", and keeps whatever
     * lock's it wants to keep alive
     */
    public void acquireLocks() {
    	
		// This is a precondition for logging: trimLogs reads settings and refreshLogView draws
		// into logLayout, and both are set here before the first logEvent.
		settings = new SettingsStore(serviceAll.this);
    	// The layout is built only on the first call, so later calls keep the existing layout
    	// object.
    	if (context==null)
    		setContext(serviceAll.this);
		if (!started)
			logEvent("Service created...", "system", "update");			//no use logging this if already up, completly useless info
		
    	//if to keep the phone from going to sleep and or to keep de android device (cpu) alive and awake.
        final boolean keepAlive = settings.getBoolean("keepdevicealive", true);
        final boolean keepAliveFull = settings.getBoolean("keepdevicealivefull", false);
        final boolean keepWifi = settings.getBoolean("keepwifilock", true);
        
        
        if (keepAlive) {
            if (wakeLock == null) {
            	
                if (keepAliveFull)
                	logEvent("Full keep alive lock set...", "system", "update");
                else
                	logEvent("Keep alive lock set...", "system", "update");

        	    PowerManager pm = (PowerManager)getSystemService(serviceAll.POWER_SERVICE);
        	    
        	    // A full wake lock also keeps the screen and keyboard lit, while a partial one
        	    // keeps only the CPU running.
        	    if (keepAliveFull)
        	    	wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, wakeLockTag);
        	    else
        	    	wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            	
        	    wakeLock.setReferenceCounted(false);
            }
        	// The lock is acquired on every call, even when it already existed; with reference
        	// counting off, these acquires do not stack.
        	wakeLock.acquire();
        }
        
        if (keepWifi) {
            if (wifiLock == null) {
            	logEvent("Wifi lock set...", "system", "update");

            	WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            	wifiLock = wm.createWifiLock(wifiLockTag);
            	wifiLock.setReferenceCounted(false);
            }
            wifiLock.acquire();
        }
        
        started = true;

    }
    public void setContext(Context context) {
    	this.context = context;
		logLayout = new LinearLayout(this.context);
		logLayout.setOrientation(LinearLayout.VERTICAL);
    }

    
	/**
	 * Copies the event intent into a map, where a missing time becomes "0" and missing strings
	 * become null. refreshLogView calls equals on connection_ip and data_type, so those extras
	 * must be present. The whole view is redrawn before trimming.
	 */
	public void addLogEntry(Intent data) {

		HashMap<String, String> logitem = new HashMap<String, String>();
		logitem.put("time", ""+data.getLongExtra("time", 0));
		logitem.put("from", data.getStringExtra("from"));
		logitem.put("server_uniqueid", data.getStringExtra("server_uniqueid"));
		logitem.put("server_name", data.getStringExtra("server_name"));
		logitem.put("server_type", data.getStringExtra("server_type"));
		logitem.put("connection_ip", data.getStringExtra("connection_ip"));
		logitem.put("data_type", data.getStringExtra("data_type"));
		logitem.put("data_message", data.getStringExtra("data_message"));
		logItems.add(logitem);
		
		refreshLogView();

		trimLogs();
	}

	/**
	 * Redraws at once so the view reflects the new filter; an empty string shows every entry.
	 */
	public void setFilter(String filterText) {
		this.filterText = filterText;
		refreshLogView();
	}

	public String getFilter() {
		return filterText;
	}
	
	/**
	 * Handles only broadcasts whose network type is wifi, then reads the current wifi state from
	 * the system rather than from the broadcast.
	 */
	public void onNetworkChanged(Intent intent) {

        NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (info.getType()==ConnectivityManager.TYPE_WIFI)
        {
        	if (serviceAll.this!=null)
        	{
        		ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            	final WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        		final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();        		
        		
        		if (mWifi.isConnected()) {
        			
        			String tBSSID = wifiInfo.getBSSID();
        			String tSSID = wifiInfo.getSSID();
        			
        			// Only the same SSID and BSSID count as unchanged; roaming to another access
        			// point of the same network starts and stops the configs bound to a BSSID.
        			if (lastSsid.equals(tSSID) && lastBssid.equals(tBSSID)) {
        				//connection unchanged, nothing to do
        			} else {
        				lastSsid = tSSID;
        				lastBssid = tBSSID;

        				

    			logEvent("Wifi connected to network \""+tSSID+"\" ("+tBSSID+")...", "wifi", "update");
    			
    			//if it's a servce to start and in auto start, start it
    			for(ServerConfig single: DataAccess.getInstance().servers) {

    				// Starts configs that are not yet enabled, have autoStart on and have a
    				// hostName equal to the BSSID or SSID. It stops enabled autoStart configs that
    				// match neither. For example, on joining SSID "Home", a disabled autoStart
    				// config with hostName "Home" starts, while an enabled one with hostName
    				// "Office" is stopped.
    				if (!single.enabled && single.autoStart && (single.hostName.equals(tBSSID) || single.hostName.equals(tSSID))) {
    					
    					Log.e("TESTT","Starting: "+single.name);
    					ServerRunner newRunner = new ServerRunner(this, single);
    					newRunner.start();
    					DataAccess.getInstance().service.runningProxies.add(newRunner);
    					
    					//save the data
						DataAccess.getInstance().refreshServers(this);
    					
    				} else if (single.enabled && single.autoStart && !(single.hostName.equals(tBSSID) || single.hostName.equals(tSSID))) {
    					Log.e("TESTT","Stopping b: "+single.name);
    					//OK, stop the running proxy here
    					Iterator<ServerRunner> iterator = DataAccess.getInstance().service.runningProxies.iterator();
    					// Removing through the iterator avoids a ConcurrentModificationException
    					// and drops every runner that shares the config's uniqueId.
    					while (iterator.hasNext()) {
    						final ServerRunner runner = iterator.next();
    						
    						if (runner.config.uniqueId.equals(single.uniqueId)) {
    							runner.stop();
    							iterator.remove();
    						}
    					}
    					
    					//save the data
						DataAccess.getInstance().refreshServers(this);
    				}
    				
    			}
        			}
        			
        		} else {

        			// Empty strings mean this loss was already handled, so repeated disconnect
        			// broadcasts log and stop only once.
        			if (lastSsid.equals("") || lastBssid.equals("")) {
        				//connection already lost, nothing to do
        			} else {
        				lastBssid = "";
        				lastSsid = "";

    			logEvent("Wifi connection was lost...", "wifi", "update");

    			for(ServerConfig single: DataAccess.getInstance().servers) {
    				// On a loss, every enabled autoStart config is stopped, whatever network its
    				// hostName names.
    				if (single.enabled && single.autoStart) {
    					Log.e("TESTT","Stopping a: "+single.type);
    					//OK, stop the running proxy  here
    					Iterator<ServerRunner> iterator = DataAccess.getInstance().service.runningProxies.iterator();
    					while (iterator.hasNext()) {
    						final ServerRunner runner = iterator.next();
    						
    						if (runner.config.uniqueId.equals(single.uniqueId)) {
    							runner.stop();
    							iterator.remove();
    						}
    					}
    				}
    			}
    			//save the data
				DataAccess.getInstance().refreshServers(this);
        			}
        		}
        	}
        }
	}
	
	/**
	 * Rebuilds the whole layout from a reversed copy, so the newest entries show first while
	 * logItems stays oldest first for trimming.
	 */
	public void refreshLogView() {
		
		//build the list in reversed order (newest atop)
		ArrayList<HashMap<String, String>> showlogItems = new ArrayList<HashMap<String, String>>(logItems);
		Collections.reverse(showlogItems);
		
		logLayout.removeAllViews();
		for(HashMap<String, String> single: showlogItems) {

			long time = 0;
			try {
				// An unparsable time stays 0 and prints as the start of the epoch.
				time = Long.parseLong(single.get("time"));
			} catch (Exception e) {}
			
			final String from = single.get("from");
			final String server_uniqueid = single.get("server_uniqueid");
			final String server_name = single.get("server_name");
			final String server_type = single.get("server_type");
			final String connection_ip = single.get("connection_ip");
			final String data_type = single.get("data_type");
			final String data_message = single.get("data_message");

    		final String tmpDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
			
			//build view-input
			TextView itemTextView = new TextView(context);
			// Entries without an address, such as those from logEvent, read "date [name] -
			// message".
			if (connection_ip.equals(""))
				itemTextView.setText(tmpDate+" ["+server_name+"] - "+ data_message);
			else
				itemTextView.setText(tmpDate+" ["+server_name+"] - "+ connection_ip + " - " + data_message);
			if (data_type.equals("error") || data_type.equals("error_stop"))
				itemTextView.setTextColor(0xFFFF0D00);
			
			boolean show = true;
			// A filter first matches any raw field case-sensitively, then the displayed line
			// case-insensitively. For example, filter "WIFI" misses a server_name of "wifi" but
			// matches the lowercased line "... [wifi] ...".
			if (!getFilter().equals("")) {
				//check if it passes a filter
	    		if (	
	    				(from.contains(getFilter()))	||
	    	    		(server_uniqueid.contains(getFilter()))	||
	    	    		(server_name.contains(getFilter()))	||
	    	    		(server_type.contains(getFilter()))	||
	    	    		(connection_ip.contains(getFilter()))	||
	    	    		(data_type.contains(getFilter()))	||
	    	    		(data_message.contains(getFilter()))
	    				
	    				) {
	    			//contains so continue
	    		} else if (itemTextView.getText().toString().toLowerCase().contains(getFilter().toLowerCase())) {
	    			//contains so continue
	    		} else {
    				//cancel, no bother
	    			show = false;
	    		}
			}
			if (show) {
				logLayout.addView(itemTextView);
			}
			
		}
	}
	
	/**
	 * Starts every config with enabled false and useSsl true, saving after each start. It then
	 * sets bootStarted, so startEnabledProxies will not start its own set.
	 */
	public void onDeviceBooted() {
		logEvent("Device booted...", "system", "update");

		for(ServerConfig single: DataAccess.getInstance().servers) {

			if (!single.enabled && single.useSsl) {
				
				//this one must be running
				Log.e("TESTT","Starting: "+single.type);
				ServerRunner newRunner = new ServerRunner(this, single);
				newRunner.start();
				DataAccess.getInstance().service.runningProxies.add(newRunner);
				
				//save the data
				DataAccess.getInstance().refreshServers(this);
			}
		}
		
		bootStarted = true;
		
	}
	
	/**
	 * Starts configs with enabled false and keepAlive true only while bootStarted is false, then
	 * sets it, so a second call starts nothing.
	 */
	public void startEnabledProxies() {
		
		if (!bootStarted) {
			for(ServerConfig single: DataAccess.getInstance().servers) {

				if (!single.enabled && single.keepAlive) {
					
					//this one must be running
					Log.e("TESTT","Starting: "+single.type);
					ServerRunner newRunner = new ServerRunner(this, single);
					newRunner.start();
					DataAccess.getInstance().service.runningProxies.add(newRunner);
					
					//save the data
					DataAccess.getInstance().refreshServers(this);
				}
			}
		}
		
		bootStarted = true;
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // START_STICKY asks the system to recreate the service after it is killed; the intent is
	    // not read here.
	    return START_STICKY;
	}
	
    /**
     * Builds the same intent shape that external events use. type fills server_uniqueid and
     * server_name, server_type gets type plus "1", and connection_ip is empty. typegroup becomes
     * data_type, where "error" draws the line in the error color.
     */
    private void logEvent(String toLog, String type, String typegroup)
    {
		Intent data = new Intent();
		data.putExtra("time", (new Date()).getTime());
		data.putExtra("from", "ClassThreadWeb");
		data.putExtra("server_uniqueid", type);
		data.putExtra("server_name", type);
		data.putExtra("server_type", type+"1");
		data.putExtra("connection_ip", "");
		data.putExtra("data_type", typegroup);
		data.putExtra("data_message", toLog);
		
		//send it to the log screen
		addLogEntry(data);
		
    }
    
    /**
     * Trace with a limit of 500 and mailing on: at 501 entries the log is mailed. On success the
     * log is cleared and only the confirmation entry stays. On failure the error entry makes 502,
     * the nested trim skips mailing and cuts the log to 500.
     */
    private void trimLogs() {

        //remove the oldest entries once we're over our limit, optionally mailing the log first
        final int dataLimitSize = settings.getInt("maxlogitems", 500);
		if (logItems.size()>dataLimitSize) {
			
	        // mailing logs its result, which comes back here: that entry is trimmed without mailing again
	        if (settings.getBoolean("mail_autosend", false) && !mailing) {
	        	mailing = true;
	        	sendLogEmail();
	        	mailing = false;
	        }
			
	        final int dataLimitRemove = settings.getInt("maxlogitems", 500);
		    // Removes the head, which is the oldest entry, one at a time until the size equals the
		    // limit.
		    while(logItems.size()>dataLimitRemove) {
		    	Iterator<HashMap<String, String>> iterator = logItems.iterator();
		        iterator.next();
		        iterator.remove();
		    }
		    refreshLogView();
		}
	}
	/**
	 * Reads the mail settings with defaults and sends the formatted log from the configured
	 * username. It returns true only on "ok", after clearing the whole log. sendMail catches its
	 * own send failures, so the catch here covers failures outside it, such as building the
	 * subject.
	 */
	private boolean sendLogEmail() {
		
		boolean result = false;
		
    	final String mail_host = settings.getString("mail_host", "smtp.gmail.com");
    	final int mail_port = settings.getInt("mail_port", 465);
    	final String mail_username = settings.getString("mail_username", "mail@gmail.com");
    	final String mail_password = settings.getString("mail_password", "");
    	final String mail_to = settings.getString("mail_to", "");
    	
    	String body = AppHelper.formatLog(logItems);
    	
		try {
	        MailSender sender = new MailSender(mail_host, mail_port, mail_username, mail_password);
	    	String subject = getResources().getString(R.string.app_name)+" - LOG";
	        String sendResult = sender.sendMail(subject, body, mail_username, mail_to);
	        if (sendResult.equals("ok"))
	        {
	        	logItems.clear();
				logEvent("The log has been emailed...", "mail", "update");
	        	result = true;
			} else {
				logEvent("Email log error: "+sendResult+"...", "mail", "error");
			}
		} catch (Exception e) {
			logEvent("Error sending the logs...", "mail", "error");
		}
		
		return result;
	}
	
}
