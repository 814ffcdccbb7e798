/*
 * Edits one host rule in the shared DataAccess rule list: an existing rule found by the rules id
 * in the launching intent, or a new one when that id is empty. onCreate copies the rule's values
 * into the original* fields and builds a scrolling form from them. onBackPressed compares the form
 * with those originals and either closes or asks whether to save. saveRule checks the form,
 * replaces the rule in the list under a fresh id, refreshes the rules and closes.
 * closeWithoutSaving lets the dialog listeners close without the prompt.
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

public class viewServerProxyRules extends Activity {
	LimitDialog helper = new LimitDialog();
	UiFactory viewFactory = new UiFactory();
	
	LinearLayout formLayout;
	LinearLayout rootLayout;
    
    EditText hostInput;
    CheckBox lowercaseCheckBox;
    CheckBox blockCheckBox;
    EditText forwardHostInput;
    EditText forwardPortInput;
	
	/**
	 * Both ids come from the launching intent. An empty rules id means a new rule, which changes
	 * both the back-button check and whether saveRule removes an old entry.
	 */
	String serverUniqueId = "";
	String rulesUniqueId = "";
	
	SettingsStore settings;
    AlertDialog dialog = null;
    
    /**
     * Values of the rule being edited, or these defaults for a new rule. onBackPressed compares
     * the form against them to decide whether to prompt.
     */
    String originalHost = "";
    boolean originalLowercase = true;
    boolean originalBlock = false;
    String originalForwardHost = "";
    int originalPort = 0;
    AdView adView1;
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	settings = new SettingsStore(this);
    	
    	// The launching intent must carry both extras, because getExtras() and the equals call
    	// below are used without null checks.
    	serverUniqueId = getIntent().getExtras().getString("_server_uniqueid");
    	rulesUniqueId = getIntent().getExtras().getString("_rules_uniqueid");
    	
    	if(!rulesUniqueId.equals("")) {
			// The loop does not stop at the first match, so if two rules shared the id, the last
			// one's values would be used.
			for (HostRule rule:DataAccess.getInstance().proxyRules) {
				if(rule.uniqueId.equals(rulesUniqueId)) {
					originalHost = rule.host;
					originalLowercase = rule.lowercase;
					originalBlock = rule.block;
					originalForwardHost = rule.forwardHost;
					originalPort = rule.forwardPort;
				}
			}
    	}
    	
    	// formLayout holds the fields inside a ScrollView so the form can scroll. rootLayout
    	// carries the tiled background and is the view setContentView shows.
    	formLayout = viewFactory.newVerticalLayout(this);
    	rootLayout = viewFactory.newVerticalLayout(this);
    	rootLayout.setBackgroundResource(R.drawable.bg_repeat_3_xml);
    	ScrollView newScroller = viewFactory.newScrollView(this);
    	newScroller.addView(formLayout);
    	rootLayout.addView(newScroller);
    	
		formLayout.addView(viewFactory.newLargeTextView(this, "Host"));
		formLayout.addView(viewFactory.newTextView(this, "When the hostname of the request is matched exactly to this hostname the below mentioned options will be applied."));
		hostInput = viewFactory.newEditText(this, originalHost);
		formLayout.addView(hostInput);
		
		lowercaseCheckBox = viewFactory.newCheckBox(this, "Match the host only on lowercase", originalLowercase);
		formLayout.addView(lowercaseCheckBox);
		
		blockCheckBox = viewFactory.newCheckBox(this, "Block the request", originalBlock);
		blockCheckBox.setOnCheckedChangeListener(new RulesToggleListener(this));
		formLayout.addView(blockCheckBox);
		
		// The banner sits between the block checkbox and the forward fields. adView1 is only
		// created here, so the load further down is guarded by the same flag.
		if(DataAccess.getInstance().showAds) {
		    LinearLayout mainholder1a = new LinearLayout(this);
		    LinearLayout.LayoutParams mainholder1aLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    mainholder1a.setLayoutParams(mainholder1aLP);
		    mainholder1a.setOrientation(LinearLayout.VERTICAL);
		    
		    LinearLayout holder1a = new LinearLayout(this);
		    LinearLayout.LayoutParams holder1aLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    holder1aLP.gravity = Gravity.CENTER_HORIZONTAL;
		    holder1a.setLayoutParams(holder1aLP);
		    adView1 = new AdView(this, AdSize.BANNER, DataAccess.getInstance().adUnitId);
		    holder1a.addView(adView1);
		    mainholder1a.addView(holder1a);
			formLayout.addView(mainholder1a);
		}
		
		formLayout.addView(viewFactory.newLargeTextView(this, "Forward to host"));
		forwardHostInput = viewFactory.newEditText(this, originalForwardHost);
		formLayout.addView(forwardHostInput);
		
		formLayout.addView(viewFactory.newLargeTextView(this, "Forward to port"));
		forwardPortInput = viewFactory.newNumberEditText(this, originalPort, 1);
		formLayout.addView(forwardPortInput);
		
		setContentView(rootLayout);
		
		// Only the starting state is set here, from the stored rule. A blocked rule needs no
		// forward target, which saveRule also allows.
		if(originalBlock) {
			forwardHostInput.setEnabled(false);
			forwardPortInput.setEnabled(false);
		}
		
		if(DataAccess.getInstance().showAds) {
			AdRequest adRequest = new AdRequest();
			// In test mode, the emulator and one fixed device are registered as test devices for
			// the request.
			if (DataAccess.getInstance().testMode) {
				adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
				adRequest.addTestDevice("E8C20955AE87EC71ED734858E0F13A0A");
			}
			adView1.loadAd(adRequest);
		} 
		
    }

    
    @Override
    public void onBackPressed() {
    	// An empty or non-numeric port field compares as 8081. So with an original port of 8081, a
    	// cleared field still counts as unchanged.
    	int typedForwardPort = 8081;
    	try { typedForwardPort = Integer.parseInt(forwardPortInput.getText().toString()); } catch (Exception e1) {}
    	// The screen closes directly only when every field matches its original and the rule
    	// already existed. A new rule always gets the prompt, even if nothing was typed.
    	if(
    		hostInput.getText().toString().equals(originalHost)
    		&& originalLowercase == lowercaseCheckBox.isChecked()
    		&& originalBlock == blockCheckBox.isChecked()
    		&& forwardHostInput.getText().toString().equals(originalForwardHost)
    		&& typedForwardPort == originalPort
    		&& !rulesUniqueId.equals("")
    		)
    		super.onBackPressed();
    	else {
    		// The dialog is cancelable, so dismissing it with back leaves this screen open with
    		// its edits.
    		AlertDialog.Builder b = new AlertDialog.Builder(this)
    			.setTitle("Choice")
    			.setMessage("Do you want to save the settings?")
    			.setPositiveButton("Yes", new RulesDialogOkListener(this))
    			.setNegativeButton("No", new RulesDialogConfirmListener(this))
    			.setCancelable(true);
    		b.create().show();
    	}
    }
    
    public final void saveRule() {
    	String trimmedHost = hostInput.getText().toString().trim();
    	// Each failed check shows an alert and returns, leaving the screen open and the rule list
    	// untouched.
    	if(trimmedHost.equals("")) { AppHelper.showAlert(this, "Error", "You need to fill in a host name."); return; }
    	boolean found = false;
    	if(DataAccess.getInstance().proxyRules.size()>0) {
			for (HostRule rule:DataAccess.getInstance().proxyRules) {
				// This is an exact, case-sensitive match on the trimmed host, skipping the rule
				// being edited so it can keep its own host. For example, with a rule for
				// example.com present, another example.com is refused but Example.com is not.
				if(rule.host.equals(trimmedHost) && !rule.uniqueId.equals(rulesUniqueId))
					found = true;
			}
    	}
    	if(found) { AppHelper.showAlert(this, "Error", "You need to fill in a unique host name."); return; }
    	String trimmedForwardHost = forwardHostInput.getText().toString().trim();
    	// A forward host is required only when the rule does not block.
    	if(!blockCheckBox.isChecked() && trimmedForwardHost.equals("")) { AppHelper.showAlert(this, "Error", "You need to fill in a forward host name."); return; }
    	
    	
    	// Editing removes the old entry and adds a new one, so the rule moves to the end of the
    	// list and gets a new id. The Iterator's remove is used because removing inside a for-each
    	// loop would throw ConcurrentModificationException.
    	if(!rulesUniqueId.equals("")) {
			Iterator itr = DataAccess.getInstance().proxyRules.iterator();
			while(itr.hasNext()) {
				HostRule rule = (HostRule) itr.next();
				if(rule.uniqueId.equals(rulesUniqueId))
					itr.remove();
			}
    	}
    	
		String uniqueid = AppHelper.randomString();
		// on a collision a new id is drawn once
		if(DataAccess.getInstance().proxyRules.size()>0) {
			for (HostRule rule:DataAccess.getInstance().proxyRules) {
				if(rule.uniqueId.equals(uniqueid)) {
					uniqueid = AppHelper.randomString();
					break;
				}
			}
		}
		
		// The stored host and forward host are the field text as typed. The trimmed copies above
		// serve only the checks.
		String host = hostInput.getText().toString();
    	String forwardHost = forwardHostInput.getText().toString();
    	int forwardPort = 8081;
    	// This uses the same 8081 fallback as onBackPressed. No range check is applied to the
    	// port.
    	try { forwardPort = Integer.parseInt(forwardPortInput.getText().toString()); } catch (Exception e) {}
		
		HostRule rule = new HostRule(uniqueid, host, lowercaseCheckBox.isChecked(), blockCheckBox.isChecked(), forwardHost, forwardPort);
		
		DataAccess.getInstance().proxyRules.add(rule);
		// Changes only the editor's list; Yes on the editor saves it with the server.
		DataAccess.getInstance().refreshRules(this);
		
		// Calling super skips this class's onBackPressed, so the save prompt is not shown again.
		super.onBackPressed();
    }
	
	// lets the dialog listeners close the screen without the save prompt
	static void closeWithoutSaving(viewServerProxyRules activity) {
		activity.superBackPressed();
	}
	
	/**
	 * A static method cannot call super, so this instance helper reaches Activity.onBackPressed on
	 * behalf of closeWithoutSaving.
	 */
	private void superBackPressed() {
		super.onBackPressed();
	}
}
