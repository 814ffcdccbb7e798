/*
 * Builds and runs the edit screen for one dynamic DNS server entry. onCreate copies the stored
 * entry named by the intent into the saved* fields, builds the form from those values and then
 * starts a background task. The saved* fields remain the baseline that onBackPressed compares the
 * widgets against to decide whether to ask about saving. saveSettings validates the form, swaps
 * the entry in a freshly loaded server list, persists it and closes the screen. The test dialog
 * registers statusReceiver on updateAction, and showTestResult prepends each matching broadcast to
 * the dialog's status text.
 */
package com.seldetra.proxyserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class viewServerDyDNS extends Activity {
	UiFactory viewFactory = new UiFactory();
	LimitDialog limitDialog = new LimitDialog();
	
	LinearLayout rootLayout;
	LinearLayout mainLayout;
	
	Thread updateThread;
	TextView loadingText;
	
	SettingsStore settings;
	
	TextView statusText;
	
	/**
	 * This default is overwritten in onCreate with the package_name resource plus "update", so the
	 * test receiver listens on the resource-based action.
	 */
	String updateAction = "com.seldetra.serverthreadupdate";
	DynDnsUpdater testUpdater = null;

	/**
	 * An empty string marks a new entry; otherwise it is taken from the intent in onCreate and
	 * used to find the stored entry, to exclude it from the name check and to remove it before
	 * saving.
	 */
	String serverUid = "";
	/**
	 * The saved* fields hold the values as loaded: they prefill the widgets and are the snapshot
	 * that onBackPressed compares against.
	 */
	String savedName = "";
	
	String savedUsername = "";
	String savedPassword = "";
	String savedHostname = "";
	String savedUrl = "";
	
	int savedProviderPosition = 0;

	Spinner urlSpinner;
	/**
	 * Both arrays are parallel by index, so a spinner position maps straight to a URL template;
	 * index 0 pairs the placeholder name with "custom".
	 */
	String[] predefinedNames; 
	String[] predefinedUrls;
	int selectedIndex = 0;
	
	EditText nameEdit;
	EditText usernameEdit;
	EditText passwordEdit;
	EditText urlEdit;
	EditText hostnameEdit;
	/**
	 * Starts at 5 for a new entry, is replaced by the stored interval when editing, and is
	 * compared with the parsed field in onBackPressed.
	 */
	int intervalMinutes = 5;
	EditText intervalEdit;
	
	CheckBox sslVerifyBox;
	CheckBox localIpBox;
	boolean savedLocalIp = false;
	boolean savedSslVerify = false;
	
	CheckBox loggingBox;
	CheckBox errorsOnlyBox;
	boolean savedLogging = true;
	boolean savedOnlyErrors = false;
	
	CheckBox bootBox;
	CheckBox wifiBox;
	boolean savedBoot = false;
	boolean savedWifi = false;
	
	EditText wifiNameEdit;
	String savedWifiName = "";
	
	Button ssidButton;
	Button bssidButton;
	Button testButton;
	
	boolean savedConnectivity = false;
	CheckBox connectivityBox;
	
	boolean savedDirectStart = false;
	CheckBox directStartBox;
	
	boolean savedSendUnchanged = false;
	CheckBox sendEvenIfUnchangedBox;
	
	// lets the dialog listeners close the screen without the save prompt
	static void closeWithoutSaving(viewServerDyDNS activity) {
		activity.superBackPressed();
	}
	
	/**
	 * Rebuilds the adapter from predefinedNames, resets the selection to the placeholder at index
	 * 0, and posts DnsProgressHideRunnable through runOnUiThread.
	 */
	public final void refreshSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, predefinedNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		urlSpinner.setAdapter(adapter);
		urlSpinner.setSelection(0);
		runOnUiThread(new DnsProgressHideRunnable(this));
	}
	
	/**
	 * One receiver object per activity instance; it is registered each time showTestDialog opens.
	 */
	BroadcastReceiver statusReceiver = new DnsUpdateReceiver(this);
	
    public final void showTestDialog(Context context)
    {
    	final Dialog dialog = new Dialog(context);
		dialog.setTitle("TEST "+context.getResources().getString(R.string.app_name));
		
		// A failed registration is swallowed so that the dialog still opens, only without status
		// lines.
		try { registerReceiver(statusReceiver, new IntentFilter(updateAction)); } catch (Exception e) {}
		
		LinearLayout linearMain = viewFactory.newVerticalLayout(context);
		
		LinearLayout linearLayout = viewFactory.newVerticalLayout(context);			
		
		ScrollView scrollView = viewFactory.newScrollView(context);
		scrollView.addView(linearMain);
		linearLayout.addView(scrollView);
		
		// statusText is replaced on every dialog open, so showTestResult always writes into the
		// most recently opened dialog.
		statusText = new TextView(context);
		statusText.setText("Starting test...");
		linearMain.addView(statusText);
		
		Button buttonClose = new Button(context);
		buttonClose.setText("Close");
		buttonClose.setOnClickListener(new DynDnsUnregisterDismissListener(this, dialog));
		linearMain.addView(buttonClose);
		
		dialog.setContentView(linearLayout);
		dialog.setOnDismissListener(new DynDnsDismissListener(this, dialog));
      	dialog.show();
    }
    
    /**
     * Copies the broadcast extras into a map and reads them back; a missing "time" extra becomes
     * 0L, and the parse is guarded so time falls back to 0.
     */
    public final void showTestResult(Intent data) {
    	Map<String, String> mapper = new HashMap<String, String>();

		mapper.put("time", data.getLongExtra("time", 0L)+"");
		mapper.put("from", data.getStringExtra("from"));
		mapper.put("server_uniqueid", data.getStringExtra("server_uniqueid"));
		mapper.put("server_name", data.getStringExtra("server_name"));
		mapper.put("server_type", data.getStringExtra("server_type"));
		mapper.put("connection_ip", data.getStringExtra("connection_ip"));
		mapper.put("data_type", data.getStringExtra("data_type"));
		mapper.put("data_message", data.getStringExtra("data_message"));
		
		long time = 0;
		try { time = Long.parseLong(mapper.get("time")); } catch (Exception e) {}
		String from = mapper.get("from");
    	String server_uniqueid = mapper.get("server_uniqueid");
    	String server_name = mapper.get("server_name");
		String server_type = mapper.get("server_type");
		String server_ip = mapper.get("connection_ip");
		String data_type = mapper.get("data_type");
		String data_message = mapper.get("data_message");
		
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats the epoch milliseconds in the device's default time zone.
		String formatteddate = dateformat.format(time);
    	
		// Only broadcasts whose server name starts with "TEST " are shown; updates from regular
		// servers on the same action are ignored.
		if (server_name.startsWith("TEST "))
		{
			// The new line is put in front of the old text, so the newest message is always on
			// top.
			String textprevious = statusText.getText().toString();
			
			// With an empty IP the line reads "<time> [TEST name] - message"; otherwise the IP
			// sits between the name and the message.
			if(server_ip.equals(""))
	    		statusText.setText(formatteddate+" ["+server_name+"] - "+data_message+"\n"+textprevious);
	    	else
	    		statusText.setText(formatteddate+" ["+server_name+"] - "+server_ip+" - "+data_message+"\n"+textprevious);
		}	
		else
			return;
    }
	
	public final void saveSettings() {
		// The URL check trims, so a URL of only spaces fails, while the name check below does not
		// trim.
		if (urlEdit.getText().toString().trim().equals(""))
		{
			AppHelper.showAlert(this, "Error", "You need to fill in an URL manually or select one from the predefined list.");
			return;
		}
	
		// Name check
		String name = nameEdit.getText().toString();
		if (name.equals(""))
		{
			AppHelper.showAlert(this, "Error", "You need to fill in a name for the server.");
			return;
		}
		// check of name al gebruikt is
		boolean foundname = false;
		// The comparison ignores case and skips the entry with this screen's own id, so saving an
		// edit without renaming passes, but typing "home" when another entry is called "Home"
		// fails.
		for (ServerConfig server : DataAccess.getInstance().servers)
			if (server.name.toLowerCase().equals(name.toLowerCase()) && !server.uniqueId.equals(serverUid))
				foundname = true;
		if (name.toLowerCase().equals("mail") || name.toLowerCase().equals("ftp") || name.toLowerCase().equals("system") || name.toLowerCase().equals("dydns") || name.toLowerCase().equals("system") || name.toLowerCase().equals("wifi"))
			foundname = true;
		if (foundname)
		{
			AppHelper.showAlert(this,"Error", "The name for the server is already in use or not allowed.");
			return;
		}
		
		int interval = 5;
		// An unparseable field keeps the default, so "abc" saves as 5 minutes, while "0" or "-2"
		// parse and are rejected.
		try { interval = Integer.parseInt(intervalEdit.getText().toString()); } catch (Exception e) { } 
		if (interval<=0)
		{
			AppHelper.showAlert(this, "Error", "The timeout needs to be at least one minute.");
			return;
		}
		
		// The list is loaded fresh from storage, edited and saved; the in-memory DataAccess list
		// is refreshed only afterwards.
		ServerList serverList = AppHelper.loadData(this);
		
		// eerst uit lijst halen
		if (!serverUid.equals(""))
			for (Iterator<ServerConfig> iterator = serverList.servers.iterator(); iterator.hasNext(); ) {
			    ServerConfig value = iterator.next();
			    if (value.uniqueId.equals(serverUid))
			        iterator.remove();
			}
		
		// A new random id is used on every save, so an edited entry is stored under a different id
		// than before.
		String newId = AppHelper.randomString();
		
		if (DataAccess.getInstance().servers.size()>0)
		{
			for (ServerConfig server : DataAccess.getInstance().servers)
				if (!server.uniqueId.equals(newId))
				{
					newId = AppHelper.randomString();
					break;
				}
		}

		// Stores the type string "dydns1" and the spinner position together with every form value.
		ServerConfig newServer = new ServerConfig(newId, nameEdit.getText().toString(), "dydns1", wifiBox.isChecked(), wifiNameEdit.getText().toString(), hostnameEdit.getText().toString(), urlEdit.getText().toString(), urlSpinner.getSelectedItemPosition(), usernameEdit.getText().toString(), passwordEdit.getText().toString(), interval, localIpBox.isChecked(), loggingBox.isChecked(), errorsOnlyBox.isChecked(), bootBox.isChecked(), connectivityBox.isChecked(), sslVerifyBox.isChecked(), directStartBox.isChecked(), sendEvenIfUnchangedBox.isChecked());
		serverList.servers.add(newServer);
		
		AppHelper.saveData(this, serverList);
		// Refreshing the shared server list lets the rest of the app see the change without
		// reloading.
		DataAccess.getInstance().refreshServers(this);
		
		// Calls the base implementation so the screen closes without going through this class's
		// save prompt.
		super.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same default as saveSettings, so clearing the field on a new entry parses to 5,
		// equals intervalMinutes, and is not counted as a change.
		int interval = 5;
		try { interval = Integer.parseInt(intervalEdit.getText().toString()); } catch (Exception e) { } 
		
		// Every text field, the interval and every checkbox are compared with the snapshot; only
		// if all pairs match does the screen close without asking.
		if (urlEdit.getText().toString().equals(savedUrl) &&		
		nameEdit.getText().toString().equals(savedName) &&			
		wifiNameEdit.getText().toString().equals(savedWifiName) &&			
		hostnameEdit.getText().toString().equals(savedHostname) &&			
		usernameEdit.getText().toString().equals(savedUsername) &&			
		passwordEdit.getText().toString().equals(savedPassword) && 
		intervalMinutes==interval &&
		localIpBox.isChecked()==savedLocalIp &&
		savedWifi==wifiBox.isChecked() && 
		savedBoot==bootBox.isChecked() && 
		savedLogging==loggingBox.isChecked() && 
		savedOnlyErrors==errorsOnlyBox.isChecked() && 
		savedSslVerify==sslVerifyBox.isChecked() && 
		savedConnectivity==connectivityBox.isChecked() && 
		savedDirectStart==directStartBox.isChecked() && 
		savedSendUnchanged==sendEvenIfUnchangedBox.isChecked())
			super.onBackPressed();
		else
			new AlertDialog.Builder(this).setTitle("Choice").setMessage("Do you want to save the settings?").setPositiveButton("Yes", new DnsDialogPositiveListener(this)).setNegativeButton("No", new DnsDialogNegativeListener(this)).setCancelable(true).create().show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		settings = new SettingsStore(this);
		
		// The launching intent must carry extras with this key; an empty value means a new entry
		// is being created.
		serverUid = this.getIntent().getExtras().getString("_server_uniqueid");
		selectedIndex = 0;
		// Replaces the field default, so the receiver in showTestDialog uses the action built from
		// the package_name resource.
		updateAction = getResources().getString(R.string.package_name)+"update";
		
		// Scans the in-memory server list and copies the matching entry's members into the
		// snapshot fields, which the widgets below are then built from.
		if (!serverUid.equals(""))
			for (ServerConfig m : DataAccess.getInstance().servers)
				if (m.uniqueId.equals(serverUid))
				{
					savedName = m.name;
					
					savedUsername = m.username;
					savedPassword = m.password;
					savedHostname = m.dynamicHost;
					savedUrl = m.dynamicPath;
					
					savedProviderPosition = m.retries;
					intervalMinutes = m.updateIntervalMinutes;
					
					savedLocalIp = m.showMessages;
					
					savedLogging = m.allowRedirect;
					savedOnlyErrors = m.ignoreSslErrors;
					
					savedBoot = m.useSsl;
					savedWifi = m.autoStart;
					
					savedWifiName = m.hostName;
					
					savedConnectivity = m.useCustomHost;
					savedSslVerify = m.forceUpdate;
					
					savedDirectStart = m.keepAlive;
					
					savedSendUnchanged = m.useHttps;
				}
						
		mainLayout = viewFactory.newVerticalLayout(this);
		rootLayout = viewFactory.newVerticalLayout(this);	
		rootLayout.setBackgroundResource(R.drawable.bg_repeat_3_xml);
		
		ScrollView scrollView = viewFactory.newScrollView(this);
		scrollView.addView(mainLayout);
		rootLayout.addView(scrollView);
		
		mainLayout.addView(viewFactory.newLargeTextView(this, "Name"));
		nameEdit = viewFactory.newEditText(this, savedName);
		mainLayout.addView(nameEdit);

		mainLayout.addView(viewFactory.newLargeTextView(this, "Select Dynamic DNS url"));
		
		urlSpinner = new Spinner(this);
		

		// Sixteen display names, index 0 being the placeholder; they must stay aligned with
		// predefinedUrls.
		predefinedNames = new String[]{"--Select predefined--",
				 "ChangeIP",
				 "DNSdynamic",
				 "DNSexit",
				 "DNSMadeEasy",
				 "DNS-O-Matic",
				 "DNSPark",
				 "DtDNS",
				 "DynDNS",
				 "easyDNS",
				 "eNom", 
				 "HE.net",
				 "Joker",
				 "Namecheap",
				 "No-IP",
				 "ZoneEdit"};
		// Each template marks the values it needs with tokens such as %hostname%, %ip%, %username%
		// and %password%.
		predefinedUrls = new String[]{"custom",
				 "https://nic.changeip.com/nic/update?hostname=%hostname%&myip=%ip%&backupMX=",
				 "https://www.dnsdynamic.org/api/?hostname=%hostname%&myip=%ip%",
				 "https://www.dnsexit.com/RemoteUpdate.sv?login=%username%&password=%password%&host=%hostname%&myip=%ip%",
				 "https://cp.dnsmadeeasy.com/servlet/updateip?username=%username%&password=%password%&id=%hostname%&ip=%ip%",
				 "https://updates.dnsomatic.com/nic/update?hostname=%hostname%&myip=%ip%&wildcard=NOCHG&mx=NOCHG&backmx=NOCHG",
				 "http://www.dnspark.com/visitors/update.html?mx=ON&mxpri=5&myip=%ip%&hostname=%hostname%",
				 "https://www.dtdns.com/api/autodns.cfm?id=%hostname%&pw=%password%&ip=%ip%&client=dd-wrt",
				 "https://members.dyndns.org/nic/update?hostname=%hostname%&myip=%ip%&wildcard=NOCHG&mx=NOCHG&backmx=NOCHG",
				 "https://members.easydns.com/dyn/dyndns.php?hostname=%hostname%&myip=%ip%",
				 "http://dynamic.name-services.com/interface.asp?command=setdnshost&zone=%hostname%&domainpassword=%password%&address=%ip%",
				 "http://dyn.dns.he.net/nic/update?hostname=%hostname%&myip=%ip%",
				 "https://svc.joker.com/nic/update?username=%username%&password=%password%&myip=%ip%&hostname=%hostname%",
				 "https://dynamicdns.park-your-domain.com/update?host=%hostname%&domain=%hostname%&password=%password%&ip=%ip%",
				 "https://dynupdate.no-ip.com/nic/update?hostname=%hostname%&myip=%ip%",
				 "https://dynamic.zoneedit.com/auth/dynamic.html?host=%hostname%&dnsto=%ip%"};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, predefinedNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		urlSpinner.setAdapter(adapter);
		urlSpinner.setSelection(0);
		
		urlSpinner.setOnItemSelectedListener(new DnsProviderSelectedListener(this));
		// The spinner starts hidden while loadingText is shown.
		urlSpinner.setVisibility(View.GONE);
		
		mainLayout.addView(urlSpinner);
		
		loadingText = viewFactory.newTextView(this, "loading...");
		loadingText.setVisibility(View.VISIBLE);
		mainLayout.addView(loadingText);
				
		urlEdit = viewFactory.newEditText(this, savedUrl);
		mainLayout.addView(urlEdit);
		
		LinearLayout linearLayoutH1 = viewFactory.newHorizontalLayout(this);
		
		Button button = viewFactory.newButton(this);
        button.setText("Help");
        button.setOnClickListener(new DynDnsHelpClickListener(this));
        linearLayoutH1.addView(button);
        
        linearLayoutH1.addView(viewFactory.newHiddenButton(this));
        
        mainLayout.addView(linearLayoutH1);
      		
		mainLayout.addView(viewFactory.newLargeTextView(this, "Update every (minutes)"));
		// The number field is prefilled with the loaded or default interval.
		intervalEdit = viewFactory.newNumberEditText(this, intervalMinutes, 1);
		mainLayout.addView(intervalEdit);
		
		mainLayout.addView(viewFactory.newLargeTextView(this, "Hostname"));
		hostnameEdit = viewFactory.newEditText(this, savedHostname);
		mainLayout.addView(hostnameEdit);
		
		mainLayout.addView(viewFactory.newLargeTextView(this, "Username"));
		usernameEdit = viewFactory.newEditText(this, savedUsername);
		mainLayout.addView(usernameEdit);
		
		mainLayout.addView(viewFactory.newLargeTextView(this, "Password"));
		passwordEdit = viewFactory.newEditText(this, savedPassword);
		// Masks the stored password while leaving the text readable for the comparison in
		// onBackPressed.
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mainLayout.addView(passwordEdit);
		
		sendEvenIfUnchangedBox = viewFactory.newCheckBox(this, "Send update even if IP did not change", savedSendUnchanged);
		mainLayout.addView(sendEvenIfUnchangedBox);
		
		localIpBox = viewFactory.newCheckBox(this, "Update with local IP instead of public IP", savedLocalIp);
		mainLayout.addView(localIpBox);				
		sslVerifyBox = viewFactory.newCheckBox(this, "Enable SSL certificate verification (when SSL is used)", savedSslVerify);
		sslVerifyBox.setOnCheckedChangeListener(new SslCheckInfoListener(this));
		mainLayout.addView(sslVerifyBox);
				
		connectivityBox = viewFactory.newCheckBox(this, "Update when connectivity changes (for example WIFI)", savedConnectivity); 
		mainLayout.addView(connectivityBox);		
			
		loggingBox = viewFactory.newCheckBox(this, "Enable logging", savedLogging);
		loggingBox.setOnCheckedChangeListener(new DynDnsLoggingToggleListener(this));
		mainLayout.addView(loggingBox);
		
		errorsOnlyBox = viewFactory.newCheckBox(this, "Only log errors", savedOnlyErrors);
		mainLayout.addView(errorsOnlyBox);
		// Errors-only is greyed out when logging was saved as off, keeping the dependent option
		// disabled until logging is turned on.
		if (!savedLogging)
			errorsOnlyBox.setEnabled(false);
		
		bootBox = viewFactory.newCheckBox(this, "Start on boot", savedBoot);
		bootBox.setOnCheckedChangeListener(new BootStartInfoListener(this));
		mainLayout.addView(bootBox);
		
		directStartBox = viewFactory.newCheckBox(this, "Start directly when app starts clean", savedDirectStart);
		directStartBox.setOnCheckedChangeListener(new StartOnOpenInfoListener(this));
		mainLayout.addView(directStartBox);
		
		wifiBox = viewFactory.newCheckBox(this, "Start when connected to selected wifi network and stop when disconnected", savedWifi);
		wifiBox.setOnCheckedChangeListener(new DynDnsToggleListener(this));
		mainLayout.addView(wifiBox);
		
		wifiNameEdit = viewFactory.newEditText(this, savedWifiName);
		mainLayout.addView(wifiNameEdit);
		
		LinearLayout linearLayoutH = viewFactory.newHorizontalLayout(this);
		
		ssidButton = viewFactory.newButton(this);
		ssidButton.setText("Get current SSID");
		ssidButton.setOnClickListener(new DynDnsSsidClickListener(this));
        linearLayoutH.addView(ssidButton);

        bssidButton = viewFactory.newButton(this);
        bssidButton.setText("Get current BSSID");
        bssidButton.setOnClickListener(new DynDnsBssidClickListener(this));
        linearLayoutH.addView(bssidButton);
        
        mainLayout.addView(linearLayoutH);
		
		// The wifi name field and both lookup buttons stay disabled unless the wifi start option
		// was saved as on.
		if (!savedWifi)
		{
			wifiNameEdit.setEnabled(false);
			ssidButton.setEnabled(false);
			bssidButton.setEnabled(false);
		}
		
		mainLayout.addView(viewFactory.newLargeTextView(this, "Test settings"));
		
		LinearLayout linearLayoutH12 = viewFactory.newHorizontalLayout(this);
		
		testButton = viewFactory.newButton(this);
		testButton.setText("Test");
		testButton.setOnClickListener(new DynDnsTestClickListener(this));
        linearLayoutH12.addView(testButton);
        
        linearLayoutH12.addView(viewFactory.newHiddenButton(this));
        
        mainLayout.addView(linearLayoutH12);
		
		setContentView(rootLayout);
		
		// Started last, after setContentView, so every widget and both arrays already exist when
		// DnsUpdateTask runs.
		updateThread = new Thread(new DnsUpdateTask(this));
		updateThread.start();
	}
	
	/**
	 * Calls Activity.onBackPressed directly, skipping this class's override and its
	 * unsaved-changes check.
	 */
	private void superBackPressed() {
		super.onBackPressed();
	}

}
