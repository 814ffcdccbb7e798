/*
 * Edits one entry of DataAccess's shared allowedIps list, or adds one when the intent's
 * _allowedip_uniqueid is empty. onCreate copies the entry's IP and disallow flag into originalIp
 * and originalDisallow and builds a scrolling form. onBackPressed compares the form with those
 * values and either closes or asks whether to save. saveIp validates the text, replaces the entry
 * in the shared list and refreshes it before closing.
 */
package com.seldetra.proxyserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Iterator;

public class viewServerProxyAllowIP extends Activity {

	SettingsStore settings;
    LinearLayout contentLayout;

    LinearLayout rootLayout;
	
    EditText ipEdit;
    CheckBox disallowCheck;
    AdView adView;
    
    UiFactory viewFactory = new UiFactory();
    LimitDialog helper = new LimitDialog();
    
    String serverId = "";
    String userId = "";
    /**
     * Id of the entry being edited; an empty string means a new entry.
     */
    String allowedIpId = "";
	AlertDialog confirmDialog = null;
    
    String originalIp = "";
    boolean originalDisallow = false;
    
    /**
     * Rejects an empty IP, or one that matches another entry's IP in lower case. Otherwise it
     * removes the edited entry, appends a new one, refreshes the list and closes.
     */
    public final void saveIp() {
    	String ipname = ipEdit.getText().toString();
		
		boolean name_used = false;
		for (AllowedIpEntry entry : DataAccess.getInstance().allowedIps) {
			if (entry.ip.toLowerCase().equals(ipname.toLowerCase()) && entry.uniqueId.equals(allowedIpId)==false) {
				name_used = true;
			}
		}
		
		if (ipname.equals("")==true || name_used==true) {
			AppHelper.showAlert(viewServerProxyAllowIP.this, "Error", "The IP is already in use or not allowed.");
		} else {
			// Remove from collection, for when editting
    		if (allowedIpId.equals("")==false) {
    			Iterator<AllowedIpEntry> iterator = DataAccess.getInstance().allowedIps.iterator(); 
    			while(iterator.hasNext()){
    				if (iterator.next().uniqueId.equals(allowedIpId)) {
    					iterator.remove();
    				}
    			}
    		}
	    	
	    	// One retry only: a second random id is used without being checked against the list
	    	// again.
	    	String uniqueid = AppHelper.randomString();
	    	   
    		if (DataAccess.getInstance().allowedIps.size()>0) {
    			boolean idTaken = false;
    			for (AllowedIpEntry entry : DataAccess.getInstance().allowedIps) {
    				if (entry.uniqueId.equals(uniqueid)) {
    					idTaken = true;
    				}
    			}
    			if (idTaken) {
    				uniqueid = AppHelper.randomString();
    			}
	    	}
    
			// Appended at the end, so an edited entry moves to the bottom of the list with a new
			// id.
			DataAccess.getInstance().allowedIps.add(new AllowedIpEntry(uniqueid, ipEdit.getText().toString(), disallowCheck.isChecked()));
			DataAccess.getInstance().refreshAllowedIps(viewServerProxyAllowIP.this);
				// Goes straight to Activity's onBackPressed, so no save prompt follows a
				// successful save.
				super.onBackPressed();
		}
    }
    
    @Override
    public void onBackPressed() {
    	// Only the IP text and the disallow flag are compared; any change to either brings up the
    	// save dialog.
    	if (ipEdit.getText().toString().equals(originalIp)==true
    			&& originalDisallow == disallowCheck.isChecked()) {
        	super.onBackPressed();
    	}  else {
    		new AlertDialog.Builder(viewServerProxyAllowIP.this)
	        .setTitle("Choice")
	        .setMessage("Do you want to save the settings?")
	        .setPositiveButton("Yes", new AllowIpDialogOkListener(viewServerProxyAllowIP.this))
	        .setNegativeButton("No", new AllowIpDialogConfirmListener(viewServerProxyAllowIP.this))
	        .setCancelable(true)
	        .create()
	        .show();
    	}
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	settings = new SettingsStore(this);
    	
	    // All three extras must be present in the launching intent.
	    serverId = getIntent().getExtras().getString("_server_uniqueid");
	    userId = getIntent().getExtras().getString("_user_uniqueid");
	    allowedIpId = getIntent().getExtras().getString("_allowedip_uniqueid");
	    
	    if (!allowedIpId.equals("")) {
		    for (AllowedIpEntry entry : DataAccess.getInstance().allowedIps) {
		    	if (entry.uniqueId.equals(allowedIpId)) {
		    		originalIp = entry.ip;
		    		originalDisallow = entry.disallowed;
		    	}
		    }
	    }
	    
	    contentLayout = viewFactory.newVerticalLayout(viewServerProxyAllowIP.this);
	    
    	rootLayout = viewFactory.newVerticalLayout(viewServerProxyAllowIP.this);
        rootLayout.setBackgroundResource(R.drawable.bg_repeat_3_xml);
        ScrollView scrollView = viewFactory.newScrollView(viewServerProxyAllowIP.this);
        scrollView.addView(contentLayout);
        rootLayout.addView(scrollView);  
        
    	// The banner sits inside the scrolled content, above the IP field.
    	if (DataAccess.getInstance().showAds) {
    		LinearLayout layContent = new LinearLayout(viewServerProxyAllowIP.this);
			layContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			layContent.setOrientation(LinearLayout.VERTICAL);
			LinearLayout layInner = new LinearLayout(viewServerProxyAllowIP.this);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			parms.gravity = Gravity.CENTER_HORIZONTAL;

			
			layInner.setLayoutParams(parms);
			adView = new AdView(viewServerProxyAllowIP.this,AdSize.BANNER,DataAccess.getInstance().adUnitId);
			layInner.addView(adView);
			layContent.addView(layInner);
	    	
	    	contentLayout.addView(layContent);
    	}
    	
        contentLayout.addView(viewFactory.newLargeTextView(viewServerProxyAllowIP.this, "IP"));
        ipEdit = viewFactory.newEditText(viewServerProxyAllowIP.this, originalIp);
        contentLayout.addView(ipEdit);
        
        disallowCheck = viewFactory.newCheckBox(viewServerProxyAllowIP.this, "Disallow this ip", originalDisallow);
        contentLayout.addView(disallowCheck);
        
    	setContentView(rootLayout);
        
    	// adView exists only when showAds is true, so loading is guarded by the same flag.
    	if (DataAccess.getInstance().showAds) {		
		AdRequest adRequest = new AdRequest();
		if (DataAccess.getInstance().testMode) {
			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			adRequest.addTestDevice("E8C20955AE87EC71ED734858E0F13A0A");
		}
		adView.loadAd(adRequest);
	}
    }
	
	// lets the dialog listeners close the screen without the save prompt
	static void closeWithoutSaving(viewServerProxyAllowIP activity) {
		activity.superBackPressed();
	}
	
	/**
	 * Exposes Activity's onBackPressed for closeWithoutSaving and skips the unsaved-changes check.
	 */
	private void superBackPressed() {
		super.onBackPressed();
	}
}
