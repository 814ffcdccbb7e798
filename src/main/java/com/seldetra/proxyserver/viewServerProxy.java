/*
 * Builds a tabbed editor for one proxy server's settings. It is filled from the matching
 * DataAccess entry when the intent's _server_uniqueid is non-empty, and from the field defaults
 * when it is empty. onCreate copies the stored values into the original* fields, builds the
 * Settings, IP and Rules tab contents, and lets updateTabs decide which tabs appear from the
 * IP-filter and forward checkboxes. onBackPressed compares the widgets with the original* fields
 * and listsChanged, then either closes or asks whether to save. saveServer validates the input,
 * replaces the edited entry in the list from AppHelper.loadData, saves it and refreshes
 * DataAccess.
 */
package com.seldetra.proxyserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.net.ServerSocket;
import java.util.Iterator;

public class viewServerProxy extends Activity {
	
	LinearLayout rulesButtonBar;
	LinearLayout rulesBarLayout;
	LinearLayout ipButtonBar;
	LinearLayout ipBarLayout;
	Button currentSsidButton;
	Button currentBssidButton;
	TabHost tabHost;
	TabHost.TabSpec settingsTab;
	TabHost.TabSpec ipTab;
	TabHost.TabSpec rulesTab;
	SettingsStore settings;
    LinearLayout rootLayout;
    ListView rulesListView;
	ListView ipListView;
	
    LinearLayout settingsContent;
    LinearLayout settingsTabContent;
    LinearLayout rulesListContainer;
    LinearLayout ipListContainer;
	
    EditText nameEdit;
    EditText portEdit;
    CheckBox ipFilterCheck;
    CheckBox loggingCheck;
    CheckBox errorsOnlyCheck;
    CheckBox vibrateCheck;
    CheckBox httpsCheck;
    CheckBox keepAliveCheck;
    EditText timeoutEdit;
    CheckBox forwardCheck;
    EditText forwardHostEdit;
    EditText forwardPortEdit;
    
    CheckBox startOnBootCheck;
    CheckBox wifiStartCheck;
    EditText ssidEdit;
    
    CheckBox startOnAppStartCheck;
    
    UiFactory viewFactory = new UiFactory();
    LimitDialog helper = new LimitDialog();
    
    /**
     * Unique id of the server being edited, read from the intent. An empty string means a new
     * server, so saveServer removes nothing before adding, and onCreate picks a random port.
     */
    String serverId = "";
    
    /**
     * Snapshot of the stored server, or these defaults for a new server. The snapshot seeds the
     * widgets in onCreate and is the baseline onBackPressed compares against to detect unsaved
     * edits.
     */
    String originalName = "";
    int originalPort = 8081;
    boolean originalIpFilter = false;
    boolean originalLogging = true;
    boolean originalErrorsOnly = false;
    boolean originalVibrate = false;
    /**
     * Set when the Rules or IP tab opens its editor or deletes an entry, so onBackPressed offers
     * to save.
     */
    boolean listsChanged = false;
    boolean originalHttps = true;
    boolean originalKeepAlive = true;
    int originalTimeout = 10;
    boolean originalForward = false;
    String originalForwardHost = "";
    int originalForwardPort = 80;
    
    boolean originalStartOnBoot = false;
    boolean originalWifiStart = false;
    String originalSsid = "";
    
    boolean originalStartOnAppStart = false;
    
    int selectedIpPosition = 0;
    int selectedRulePosition = 0;
    
    /**
     * Clears the tabs and rebuilds the whole set: Settings always, IP only while the IP filter is
     * checked, and Rules only while forwarding is off. Clearing first keeps the order Settings,
     * IP, Rules and stops a tab being added twice on repeated calls. It dereferences all three tab
     * specs, so it may only run after onCreate has created them.
     */
    public final void updateTabs() {
    	
    	tabHost.clearAllTabs();
    	tabHost.addTab(settingsTab);
    	if (ipFilterCheck.isChecked()) {
    		tabHost.addTab(ipTab);
    	}
    	
    	// The forward host and port fields are editable only while forwarding is on, and the Rules
    	// tab is shown only while it is off.
    	if (forwardCheck.isChecked() == false) {
            tabHost.addTab(rulesTab);
            
            forwardHostEdit.setEnabled(false);
        	forwardPortEdit.setEnabled(false);
    	}
    	else {
    		forwardHostEdit.setEnabled(true);
        	forwardPortEdit.setEnabled(true);
    	}
    	
    }
    
    /**
     * Binding a ServerSocket to port 0 makes the system choose a free port. Its number is written
     * into the port field and the socket is closed again, so the port is released for the proxy to
     * use later. Any exception leaves 8081 in the field instead.
     */
    public final void pickRandomPort() {
    	try {
	    	ServerSocket ss = new ServerSocket(0);
	    	ss.setReuseAddress(true);
	    	
	    	portEdit.setText(ss.getLocalPort()+"");
	    	
	    	ss.close();
    	}
    	catch (Exception e) {
    		portEdit.setText("8081");
    	}
    }
    
    /**
     * Validates in a fixed order and stops at the first failing check with an alert: forward host
     * filled when forwarding, non-empty name, name neither reserved nor used by another server, at
     * least one allowed IP when filtering, port free on the device, and port not taken by another
     * saved server. Only when every check passes does it replace or add the entry, save, refresh
     * and close without the save prompt.
     */
    public final void saveServer() {
    	// Loaded before validation. The port-collision check and the final save use this copy,
    	// while the name and id checks read DataAccess's in-memory servers list.
    	ServerList serverlist = AppHelper.loadData(viewServerProxy.this);
    	
 	   	// The forward host is trimmed before the emptiness test, so a host made only of spaces is
 	   	// rejected.
 	   	if (forwardCheck.isChecked()==true && forwardHostEdit.getText().toString().trim().equals("")==true) {
 		   AppHelper.showAlert(viewServerProxy.this, "Error", "You need to fill in a forward host name or uncheck the forward option.");
    	}
    	else if (nameEdit.getText().toString().equals("")) {
    		AppHelper.showAlert(viewServerProxy.this, "Error", "You need to fill in a name for the server.");
    	} else {
    		
    		boolean name_used = false;
			for (ServerConfig server : DataAccess.getInstance().servers) {
				// Names are compared in lower case, and the server being edited is skipped by its
				// uniqueId. For example, renaming "Home" to "home" on the same server passes, but
				// on a different server it fails.
				if (server.name.toLowerCase().equals(nameEdit.getText().toString().toLowerCase()) && server.uniqueId.equals(serverId)==false) {
					name_used = true;
				}
			}
			
    		// Reserved names are also compared in lower case, so "FTP" or "Wifi" is rejected as
    		// well.
    		if (name_used==true || nameEdit.getText().toString().toLowerCase().equals("mail") 
    				|| nameEdit.getText().toString().toLowerCase().equals("ftp") 
    				|| nameEdit.getText().toString().toLowerCase().equals("system")
    				|| nameEdit.getText().toString().toLowerCase().equals("dydns")
    				|| nameEdit.getText().toString().toLowerCase().equals("system")
    				|| nameEdit.getText().toString().toLowerCase().equals("wifi")) {
    			AppHelper.showAlert(viewServerProxy.this, "Error", "The name for the server is already in use or not allowed.");
    		}
    		else if (ipFilterCheck.isChecked()==true && DataAccess.getInstance().allowedIps.size()==0) {
    			AppHelper.showAlert(viewServerProxy.this, "Error", "You need to add at least one IP before you can save.");
    		} else {
	    		// An unparsable port field, including an empty one, is checked as 8081.
	    		int port = 8081;
	    		try {
	    			port = Integer.parseInt(portEdit.getText().toString());
	    		} catch (Exception e) {
	    		}
	    		
	    		if (AppHelper.isPortFree(port)==false) {
	    			AppHelper.showAlert(viewServerProxy.this, "Error", "The port you entered is not valid, try another one (this normally happens because Android doesn't allow a server on that port or another app is using the port).");
	    		} else {
	    			
	    			boolean port_used = false;
	    			for (ServerConfig server : serverlist.servers) {
	    				// The server being edited is excluded, so saving it on its unchanged port
	    				// does not count as a collision.
	    				if (server.uniqueId.equals(serverId)==false && server.listenPort==port) {
	    					port_used = true;
	    				}
	    			}
	    			
	    			if (port_used==true) {
	    				AppHelper.showAlert(viewServerProxy.this, "Error", "The port you entered is already in use by another server, try another one.");
	    			} else {
	    				
	    				// Remove from collection, for when editting
	    	    		if (serverId.equals("")==false) {
	    	    			// The old entry is removed here and a new one with a fresh id is added
	    	    			// below, so editing a server also changes its uniqueId.
	    	    			Iterator<ServerConfig> iterator = serverlist.servers.iterator(); 
	    	    			while(iterator.hasNext()){
	    	    				if (iterator.next().uniqueId.equals(serverId)) {
	    	    					iterator.remove();
	    	    				}
	    	    			}
	    	    		}
			
	    	    		// A single retry: if the first random id matches an existing server id, a
	    	    		// second one is drawn and used without being checked.
	    	    		String uniqueid = AppHelper.randomString();
	    	    	    
	    	    		if (DataAccess.getInstance().servers.size()>0) {
	    	    			boolean idTaken = false;
	    	    			for (ServerConfig server : DataAccess.getInstance().servers) {
	    	    				if (server.uniqueId.equals(uniqueid)) {
	    	    					idTaken = true;
	    	    				}
	    	    			}
	    	    			if (idTaken) {
	    	    				uniqueid = AppHelper.randomString();
	    	    			}
	    	    		}
			    	    
						int listenPort = 0;
						// forwardPort starts as the port default for listenPort and is then overwritten
						// by the forward port; an unparsable forward port saves 8081, not the loaded
						// forward port.
						int forwardPort = 8081;
						// An unparsable timeout is saved as 10 seconds.
						int timeout = 10;
						String ssid = "";
						
			    		try {
			    			listenPort = Integer.parseInt(portEdit.getText().toString());
			    		} catch (Exception e) {
			    			listenPort = forwardPort;
			    		}
			    		
			    		try {
			    			timeout = Integer.parseInt(timeoutEdit.getText().toString());
			    		} catch (Exception e) {
			    		}
			    		
						try {
							
							forwardPort = Integer.parseInt(forwardPortEdit.getText().toString());
						} catch (Exception e1) {
							
						}
			    		
			    		// An empty SSID field is saved as an empty string, even when wifi start is
			    		// off.
			    		try {
			    			ssid = ssidEdit.getText().toString();
			    		} catch (Exception e) {
			    		}
			    		
						// The entry is appended after the old one was removed, so an edited server
						// moves to the end of the list. The allowedIps and proxyRules passed are
						// DataAccess's current lists, which the IP and Rules tabs edit.
						serverlist.servers.add(new ServerConfig(uniqueid, nameEdit.getText().toString(), "proxy1", wifiStartCheck.isChecked(), ssid, listenPort, loggingCheck.isChecked(), errorsOnlyCheck.isChecked(), ipFilterCheck.isChecked(), vibrateCheck.isChecked(), startOnBootCheck.isChecked(), httpsCheck.isChecked(), keepAliveCheck.isChecked(), timeout, forwardCheck.isChecked(), forwardHostEdit.getText().toString(), forwardPort, DataAccess.getInstance().allowedIps, DataAccess.getInstance().proxyRules, startOnAppStartCheck.isChecked()));
    	    			
    	    			AppHelper.saveData(viewServerProxy.this, serverlist);
    	    			DataAccess.getInstance().refreshServers(viewServerProxy.this);
    	    			
	    	    			// Calls Activity's own onBackPressed, which bypasses this class's
	    	    			// override, so no save prompt appears after a successful save.
	    	    			super.onBackPressed();
	    			}
	    		}
    		}
    	}
    }
    
    @Override
    public void onBackPressed() {
    	int listenPort = 8081;
    	int timeout = 10;
    	int forwardPort = 8081;
	    
		try {
			listenPort = Integer.parseInt(portEdit.getText().toString());
		} catch (Exception e) {
		}
		
		try {
			timeout = Integer.parseInt(timeoutEdit.getText().toString());
		} catch (Exception e) {
		}
		
		try {
			forwardPort = Integer.parseInt(forwardPortEdit.getText().toString());
		} catch (Exception e) {
		}
    	
    	if (nameEdit.getText().toString().equals(originalName)==true
    			&& ssidEdit.getText().toString().equals(originalSsid)==true
    			&& originalPort == listenPort 
    			&& originalHttps == httpsCheck.isChecked()
    			&& originalIpFilter == ipFilterCheck.isChecked()
    			&& originalKeepAlive == keepAliveCheck.isChecked()
    			&& timeout == originalTimeout
    			&& originalForward == forwardCheck.isChecked()
    			&& forwardHostEdit.getText().toString().equals(originalForwardHost)==true
    			&& forwardPort == originalForwardPort
    			&& originalLogging == loggingCheck.isChecked()
    			&& originalErrorsOnly == errorsOnlyCheck.isChecked()
    			&& originalVibrate == vibrateCheck.isChecked()
    			&& originalWifiStart == wifiStartCheck.isChecked()
    			&& listsChanged == false
    			&& originalStartOnBoot == startOnBootCheck.isChecked() 
    			&& originalStartOnAppStart == startOnAppStartCheck.isChecked()) {
        	super.onBackPressed();
    	} else {
    		// The dialog is cancelable, so dismissing it leaves the screen open with all edits
    		// kept.
    		new AlertDialog.Builder(this)
	        .setTitle("Choice")
	        .setMessage("Do you want to save the settings?")
	        .setPositiveButton("Yes", new ProxyDialogOkListener(viewServerProxy.this))
	        .setNegativeButton("No", new ProxyDialogConfirmListener(viewServerProxy.this))
	        .setCancelable(true)
	        .create()
	        .show();
    	}
    }
   
    AdView adView;
	AdView adView2;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	settings = new SettingsStore(this);
    	
	    // The launching intent must supply this extra.
	    serverId = getIntent().getExtras().getString("_server_uniqueid");
	    if (!serverId.equals("")) {
		    // If no stored server matches the id, the field initializer defaults stay in place.
		    for (ServerConfig server : DataAccess.getInstance().servers) {
		    	if (server.uniqueId.equals(serverId)) {
		    		originalName = server.name;
		    		originalPort = server.listenPort;
		    		originalLogging = server.logEnabled;
		    		originalErrorsOnly = server.hideUpdates;
		    		originalVibrate = server.vibrateOnConnect;
		    		originalHttps = server.logToFile;
		    		originalKeepAlive = server.notifyOnError;
		    		originalTimeout = server.timeoutSeconds;
		    		originalForward = server.useProxyAuth;
		    		originalForwardHost = server.targetHost;
		    		originalForwardPort = server.targetPort;
		    		originalStartOnBoot = server.useSsl;
		    		originalWifiStart = server.autoStart;
		    		originalStartOnAppStart = server.keepAlive;
		    		originalSsid = server.hostName;
		    		originalIpFilter = server.checkAllowedIps;
		    	}
		    }
	    }
		
    	rootLayout = viewFactory.newVerticalLayout(viewServerProxy.this);
        rootLayout.setBackgroundResource(R.drawable.bg_repeat_3_xml);
        
        // A TabHost built in code needs children with the ids android.R.id.tabs and
        // android.R.id.tabcontent. They must be added before setup() below, which looks them up.
        tabHost=new TabHost(this,null);
        LinearLayout tabholder = new LinearLayout( viewServerProxy.this );
        tabholder.setOrientation( LinearLayout.VERTICAL );
        
        tabHost.addView( tabholder );
        TabWidget tabWidget = new TabWidget( viewServerProxy.this );
        tabWidget.setId( android.R.id.tabs );
        tabholder.addView( tabWidget );
        
        FrameLayout frm=new FrameLayout( viewServerProxy.this );
        frm.setId( android.R.id.tabcontent );
        frm.setPadding( 5, 5, 5, 5 );
        tabholder.addView( frm );             
        
        tabHost.setup();
        
        settingsContent = viewFactory.newVerticalLayout(viewServerProxy.this);
        settingsTabContent = viewFactory.newVerticalLayout(viewServerProxy.this);
        
        // Only the settings form scrolls. The scroll view wraps settingsContent and sits inside
        // settingsTabContent.
        ScrollView scrollView = viewFactory.newScrollView(viewServerProxy.this);
        scrollView.addView(settingsContent);
        
        settingsTabContent.addView(scrollView);  
        
        settingsContent.addView(viewFactory.newLargeTextView(viewServerProxy.this, "Server name"));
        nameEdit = viewFactory.newEditText(viewServerProxy.this, originalName);
        settingsContent.addView(nameEdit);
        
    	settingsContent.addView(viewFactory.newLargeTextView(viewServerProxy.this, "Run on port"));
        portEdit = viewFactory.newNumberEditText(viewServerProxy.this, originalPort, 1);
        settingsContent.addView(portEdit);
        
        LinearLayout b2 = viewFactory.newHorizontalLayout(viewServerProxy.this);
        Button randomport = viewFactory.newButton(viewServerProxy.this);
        randomport.setText("Get random port");
        randomport.setOnClickListener(new ProxyRefreshClickListener(viewServerProxy.this));
        b2.addView(randomport);
        b2.addView(viewFactory.newHiddenButton(viewServerProxy.this)); 
        b2.addView(viewFactory.newHiddenButton(viewServerProxy.this)); 
        settingsContent.addView(b2);
        
        ipFilterCheck = viewFactory.newCheckBox(viewServerProxy.this, "Only allow access from certain IP(s)", originalIpFilter);
        settingsContent.addView(ipFilterCheck);
        ipFilterCheck.setOnCheckedChangeListener(new ProxyToggleListener(viewServerProxy.this));
        
        vibrateCheck = viewFactory.newCheckBox(viewServerProxy.this, "Vibrate on new connection", originalVibrate);
        settingsContent.addView(vibrateCheck);
        
        loggingCheck = viewFactory.newCheckBox(viewServerProxy.this, "Enable logging", originalLogging);
        loggingCheck.setOnCheckedChangeListener(new ProxyLoggingToggleListener(viewServerProxy.this));
        settingsContent.addView(loggingCheck);
        
        errorsOnlyCheck = viewFactory.newCheckBox(viewServerProxy.this, "Only log errors", originalErrorsOnly);
        settingsContent.addView(errorsOnlyCheck);
        // The initial enabled state follows the stored logging flag, not any later change to the
        // checkbox.
        if (originalLogging==false) {
        	errorsOnlyCheck.setEnabled(false);
        }
        
        httpsCheck = viewFactory.newCheckBox(viewServerProxy.this, "Allow HTTPS requests", originalHttps);
        settingsContent.addView(httpsCheck);
        httpsCheck.setOnCheckedChangeListener(new SslInfoListener(viewServerProxy.this));
        
    	settingsContent.addView(viewFactory.newLargeTextView(viewServerProxy.this, "Connection timeout (seconds)"));
        timeoutEdit = viewFactory.newNumberEditText(viewServerProxy.this, originalTimeout, 1);
        settingsContent.addView(timeoutEdit);
        
        keepAliveCheck = viewFactory.newCheckBox(viewServerProxy.this, "Keep connection alive", originalKeepAlive);
        settingsContent.addView(keepAliveCheck);
        
        // The checkbox is created here but added after the explanation text, so the text appears
        // above it.
        forwardCheck = viewFactory.newCheckBox(viewServerProxy.this, "Forward all requests to the same host", originalForward);
    	settingsContent.addView(viewFactory.newTextView(viewServerProxy.this, "When disabled requests are read and the destination host is extracted, that causes only GET, POST and CONNECT methods to work. When this option is enabled requests will be forwarded immediately and it will work for more protocols."));
        forwardCheck.setOnCheckedChangeListener(new ProxyRefreshToggleListener(viewServerProxy.this));
        settingsContent.addView(forwardCheck);
        
        settingsContent.addView(viewFactory.newLargeTextView(viewServerProxy.this, "Forward to host"));
        forwardHostEdit = viewFactory.newEditText(viewServerProxy.this, originalForwardHost);
        settingsContent.addView(forwardHostEdit);
        
        settingsContent.addView(viewFactory.newLargeTextView(viewServerProxy.this, "Forward to port"));
        forwardPortEdit = viewFactory.newNumberEditText(viewServerProxy.this, originalForwardPort, 1);
        settingsContent.addView(forwardPortEdit);
        
        startOnBootCheck = viewFactory.newCheckBox(viewServerProxy.this, "Start on boot", originalStartOnBoot);
        startOnBootCheck.setOnCheckedChangeListener(new ProxyBootStartInfoListener(viewServerProxy.this));
        settingsContent.addView(startOnBootCheck);
        
        startOnAppStartCheck = viewFactory.newCheckBox(viewServerProxy.this, "Start directly when app starts clean", originalStartOnAppStart);
        startOnAppStartCheck.setOnCheckedChangeListener(new ProxyStartOnOpenInfoListener(viewServerProxy.this));
        settingsContent.addView(startOnAppStartCheck);
        
        wifiStartCheck = viewFactory.newCheckBox(viewServerProxy.this, "Start server when connected to selected wifi network and stop when disconnected", originalWifiStart);
        wifiStartCheck.setOnCheckedChangeListener(new ProxyOptionsToggleListener(viewServerProxy.this));
        settingsContent.addView(wifiStartCheck);
        
        ssidEdit = viewFactory.newEditText(viewServerProxy.this, originalSsid);
        settingsContent.addView(ssidEdit);
        
        LinearLayout buttonHolder = viewFactory.newHorizontalLayout(viewServerProxy.this);        
        currentSsidButton = viewFactory.newButton(viewServerProxy.this);
        currentSsidButton.setText("Get current SSID");
        currentSsidButton.setOnClickListener(new ProxySsidClickListener(viewServerProxy.this));
        buttonHolder.addView(currentSsidButton);
        currentBssidButton = viewFactory.newButton(viewServerProxy.this);
        currentBssidButton.setText("Get current BSSID");
        currentBssidButton.setOnClickListener(new ProxyBssidClickListener(viewServerProxy.this));
        buttonHolder.addView(currentBssidButton);
        settingsContent.addView(buttonHolder);
        
        // The SSID field and both lookup buttons start disabled when wifi start was off in the
        // stored settings.
        if (originalWifiStart==false) {
        	ssidEdit.setEnabled(false);
        	currentSsidButton.setEnabled(false);
        	currentBssidButton.setEnabled(false);
        }
        
        
        rulesListContainer = viewFactory.newVerticalLayout(viewServerProxy.this);
        // ButtonBar builds the bar for this container. The Add button is then placed between two
        // dividers inside the bar's inner layout, found by its id.
        rulesButtonBar = new ButtonBar().createView(viewServerProxy.this, rulesListContainer, getWindowManager());
        rulesBarLayout = (LinearLayout) rulesButtonBar.findViewById(R.id.linearLayout_buttonbar_1);
        rulesBarLayout.addView(viewFactory.newDividerLayout(viewServerProxy.this));
        rulesBarLayout.addView(viewFactory.newIconButtonLayout(viewServerProxy.this, "Add", R.drawable.add_unsel,  R.drawable.add_sel, new ProxyRuleAddClickListener(viewServerProxy.this)));
        rulesBarLayout.addView(viewFactory.newDividerLayout(viewServerProxy.this));
        rulesListContainer.addView(rulesButtonBar);
        
    	// The banner goes between the button bar and the rules list. adView exists only when
    	// showAds is true, and the ad load at the end is guarded by the same flag.
    	if (DataAccess.getInstance().showAds) {
	        LinearLayout layContent = new LinearLayout(viewServerProxy.this);
	    	layContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	    	layContent.setOrientation(LinearLayout.VERTICAL);
	    	LinearLayout layInner = new LinearLayout(viewServerProxy.this);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			parms.gravity = Gravity.CENTER_HORIZONTAL;
			layInner.setLayoutParams(parms);
			adView = new AdView(viewServerProxy.this,AdSize.BANNER,DataAccess.getInstance().adUnitId);
			layInner.addView(adView);
			layContent.addView(layInner);
			rulesListContainer.addView(layContent);
    	}
			
			
        // createRulesView must run before rulesView is read back from DataAccess.
        DataAccess.getInstance().createRulesView(viewServerProxy.this);
        rulesListView = DataAccess.getInstance().rulesView;
        rulesListView.setOnItemClickListener(new ProxyRuleItemClickListener(viewServerProxy.this));

        rulesListContainer.addView(rulesListView);
        
        ipListContainer = viewFactory.newVerticalLayout(viewServerProxy.this);
        
        ipButtonBar = new ButtonBar().createView(viewServerProxy.this, ipListContainer, getWindowManager());
        ipBarLayout = (LinearLayout) ipButtonBar.findViewById(R.id.linearLayout_buttonbar_1);
        ipBarLayout.addView(viewFactory.newDividerLayout(viewServerProxy.this));
        ipBarLayout.addView(viewFactory.newIconButtonLayout(viewServerProxy.this, "Add", R.drawable.add_unsel,  R.drawable.add_sel, new ProxyAllowIpAddClickListener(viewServerProxy.this)));
        ipBarLayout.addView(viewFactory.newDividerLayout(viewServerProxy.this));
        ipListContainer.addView(ipButtonBar);
        
            	// Same banner layout as the Rules tab, held in adView2 for the IP tab.
            	if (DataAccess.getInstance().showAds) {
	    	        LinearLayout layContent = new LinearLayout(viewServerProxy.this);
	    	    	layContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	    	    	layContent.setOrientation(LinearLayout.VERTICAL);
	    	    	LinearLayout layInner = new LinearLayout(viewServerProxy.this);
	        		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
	        		parms.gravity = Gravity.CENTER_HORIZONTAL;
	    		
	        		layInner.setLayoutParams(parms);
	        		adView2 = new AdView(viewServerProxy.this,AdSize.BANNER,DataAccess.getInstance().adUnitId);
	        		layInner.addView(adView2);
	        		layContent.addView(layInner);
	        		ipListContainer.addView(layContent);
            	}	        
        
        // As with the rules, the IP list view must be created in DataAccess before it is read.
        DataAccess.getInstance().createAllowedIpsView(viewServerProxy.this);
        ipListView = DataAccess.getInstance().allowedIpsView;
        ipListView.setOnItemClickListener(new ProxyAllowedIpItemClickListener(viewServerProxy.this));
        
        ipListContainer.addView(ipListView);        
        
        // The tab specs are made only after all three contents exist. Each content factory is
        // given this activity.
        settingsTab=tabHost.newTabSpec( "Tsettings" );
        settingsTab.setIndicator( "Settings" );
        settingsTab.setContent( new ProxySettingsTabContentFactory( viewServerProxy.this ) );
        
        ipTab=tabHost.newTabSpec( "Tip" );
        ipTab.setIndicator( "IP" );
        ipTab.setContent( new ProxyIpTabContentFactory( viewServerProxy.this ) );
        
        rulesTab=tabHost.newTabSpec( "Trules" );
        rulesTab.setIndicator( "Rules" );
        rulesTab.setContent( new ProxyRulesTabContentFactory( viewServerProxy.this ) );
        
 	    // Runs only after all three specs are assigned, since it may add any of them.
 	    updateTabs();
    	
	    rootLayout.addView(tabHost);
        
    	setContentView(rootLayout);
    	
    	DataAccess.getInstance().showRules(viewServerProxy.this, serverId);
    	DataAccess.getInstance().showAllowedIps(viewServerProxy.this, serverId);
    	
    	// Only new servers get a random port; editing keeps the stored one. Because the port field
    	// then usually differs from the default originalPort of 8081, pressing back on an
    	// untouched new server still offers to save.
    	if (serverId.equals("")) {
	        runOnUiThread(new ProxyRandomPortRunnable(viewServerProxy.this)); 
    	}
    	
    	// Loads both banners with the same request settings. In test mode, the emulator and one
    	// fixed device id are marked as test devices.
    	if (DataAccess.getInstance().showAds) {		
			AdRequest adRequest = new AdRequest();
			if (DataAccess.getInstance().testMode) {
				adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
				adRequest.addTestDevice("E8C20955AE87EC71ED734858E0F13A0A");
			}
			adView.loadAd(adRequest);
			
			AdRequest adRequest2 = new AdRequest();
			if (DataAccess.getInstance().testMode) {
				adRequest2.addTestDevice(AdRequest.TEST_EMULATOR);
				adRequest2.addTestDevice("E8C20955AE87EC71ED734858E0F13A0A");
			}
			adView2.loadAd(adRequest2);
		}
    	
    }
	
	
	// lets the dialog listeners close the screen without the save prompt
	static void closeWithoutSaving(viewServerProxy activity) {
		activity.superBackPressed();
	}
	
	/**
	 * super.onBackPressed() can only be reached from inside this class, so this wrapper exposes it
	 * without the unsaved-changes check.
	 */
	private void superBackPressed() {
		super.onBackPressed();
	}
}
