/*
 * Application subclass that holds shared in-memory state for the UI: the server, allowed-IP and
 * rule lists and the ListViews that show them. Each section works in the same order: a create
 * method builds the ListView, then a show or refresh method binds a new adapter over the current
 * list. The create method must run before the matching show or refresh, since those use the view
 * without a null check. The static instance is set in onCreate.
 */
package com.seldetra.proxyserver;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

public class DataAccess extends Application {
	
	private static DataAccess instance;
	
	/**
	 * Returns null until the framework has called onCreate.
	 */
	public static DataAccess getInstance(){
	   return instance;
	}
	
	
	/**
	 * When set, refreshServers uses its runningProxies to mark which servers are running.
	 */
	public serviceAll service = null;

	

	public boolean showAds = true;
	public boolean limitedVersion = true;
	
	public String adUnitId = "YOUR_PUBLISHER_ID";	
	public boolean testMode = false;
	
	
	
	ListView serversView;
	ListView allowedIpsView;
	ListView rulesView;
	
	/**
	 * Replaced wholesale by refreshServers with the list loaded through AppHelper; showAllowedIps
	 * and showRules look servers up here by uniqueId.
	 */
	ArrayList<ServerConfig> servers = new ArrayList<ServerConfig>();
	
	ArrayList<AllowedIpEntry> allowedIps = new ArrayList<AllowedIpEntry>();
	ArrayList<HostRule> proxyRules = new ArrayList<HostRule>();
	
	
	
	
	/*
	 *  ALLOWED IPS
	 */
	
	
	public final void createAllowedIpsView(Context paramContext) {
		allowedIpsView = new ListView(paramContext);
		allowedIpsView.setCacheColorHint(Color.TRANSPARENT);
		// ARGB color with alpha 0x64, so the gray background is partly transparent; the other two
		// lists use the same value.
		allowedIpsView.setBackgroundColor(0x64707070);
	
	}

	
	/**
	 * Rebinds the current allowedIps list without reloading it, so edits made to that list show
	 * up.
	 */
	public final void refreshAllowedIps(Context paramContext) {
		IpListAdapter localEntryListAdapter = new IpListAdapter(paramContext, allowedIps);
		allowedIpsView.setAdapter(localEntryListAdapter);
		allowedIpsView.invalidate();
	}
	
	public final void showAllowedIps(Context paramContext, String paramString) {

		
		// An empty id, or an id with no matching server, gives an empty list. If several servers
		// share the id, the last match wins because the loop does not stop early.
		if (paramString.equals("")==false) {
			
			boolean gotServer = false;
			for (ServerConfig server : servers) {
				if (server.uniqueId.equals(paramString)) {
					allowedIps = new ArrayList(server.allowedIps); // a copy, so No on the editor drops its edits
					gotServer = true;
				}
			}
			if (gotServer==false) {
				allowedIps = new ArrayList();
			}
			
		} else {
			allowedIps = new ArrayList();
		}
		
		IpListAdapter localEntryListAdapter = new IpListAdapter(paramContext, allowedIps);
		allowedIpsView.setAdapter(localEntryListAdapter);
		allowedIpsView.invalidate();
	}
	
	
	
	/*
	 *   SERVERS
	 */
	
	
	public final void createServerView(Context paramContext) {
		serversView = new ListView(paramContext);
		serversView.setCacheColorHint(Color.TRANSPARENT);
		serversView.setBackgroundColor(0x64707070);
	}

	public final void refreshServers(Context paramContext) {
		// Enabled flags come from the stored data; the loop below can only raise them to true,
		// never clear them.
		servers = AppHelper.loadData(paramContext).servers;
		
		if (service!=null) {
			
			for (ServerConfig server : servers) {
				// A server is marked enabled when a "proxy1" or "dydns1" runner with the same
				// uniqueId reports running; runners of other types are skipped. For example, a
				// "dydns1" runner whose dnsServer.running is true enables the server it matches.
				for (ServerRunner runner : service.runningProxies) { 
					if (server.uniqueId.equals(runner.config.uniqueId)) {
						if (runner.config.type.equals("proxy1")) {
							if (runner.proxyServer.running==true) {
								server.enabled = true;
							}
						} else if (runner.config.type.equals("dydns1")) {
							if (runner.dnsServer.running == true) {
								server.enabled = true;
							}
						}
					}
				}
			}
			
		}
		
		// Sorting happens after the enabled flags are set, on the same list the adapter then
		// shows.
		Collections.sort(servers, new ServerNameComparator(this));
		ServerListAdapter localServerListAdapter = new ServerListAdapter(paramContext, servers);
		serversView.setAdapter(localServerListAdapter);
		serversView.invalidate();
	}

	




	/*
	 *   RULES
	 */

	public final void createRulesView(Context paramContext) {
		rulesView = new ListView(paramContext);
		rulesView.setCacheColorHint(Color.TRANSPARENT);
		rulesView.setBackgroundColor(0x64707070);
	}

	public final void showRules(Context paramContext, String paramString) {

		// Same lookup rules as showAllowedIps, but copying the server's blockedIps into
		// proxyRules.
		if (paramString.equals("")==false) {
			
			boolean gotServer = false;
			for (ServerConfig server : servers) {
				if (server.uniqueId.equals(paramString)) {
					proxyRules = new ArrayList(server.blockedIps); // a copy, so No on the editor drops its edits
					gotServer = true;
				}
			}
			if (gotServer==false) {
				proxyRules = new ArrayList();
			}
			
		} else {
			proxyRules = new ArrayList();
		}
		
		RuleListAdapter localRuleListAdapter = new RuleListAdapter(paramContext, proxyRules);
		rulesView.setAdapter(localRuleListAdapter);
		rulesView.invalidate();
	}
	
	
	public final void refreshRules(Context paramContext) {
		RuleListAdapter localRuleListAdapter = new RuleListAdapter(paramContext, proxyRules);
		rulesView.setAdapter(localRuleListAdapter);
		rulesView.invalidate();
	}
	
	
	
	
	
	@Override
	public void onCreate(){
	   super.onCreate();
	   // The only assignment of instance, so getInstance works only once the application object
	   // exists.
	   instance = this;
	}

}
