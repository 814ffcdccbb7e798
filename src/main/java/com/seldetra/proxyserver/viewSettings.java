/*
 * Edits app-wide options kept in SettingsStore: log size, keep-alive, wifi lock, start on boot,
 * and whether server data is kept on the sdcard. onCreate reads each stored value with its default
 * and builds the form. onBackPressed re-reads them with the same defaults and prompts only if the
 * form differs, adding notes for a location change or for a change that needs a restart.
 * saveSettings checks the input, writes every key, moves the stored servers when the location flag
 * changes, and closes. closeSettings closes without writing.
 */
package com.seldetra.proxyserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class viewSettings extends Activity {
	LimitDialog helper = new LimitDialog();
	UiFactory viewFactory = new UiFactory();
	
	LinearLayout formLayout;
	LinearLayout rootLayout;
	
    CheckBox keepAliveCheckBox;
    EditText maxLogItemsInput;
    CheckBox keepAliveFullCheckBox;
    CheckBox wifiLockCheckBox;
    CheckBox startOnBootCheckBox;
    CheckBox saveToSdCheckBox;
    CheckBox systemMountCheckBox;
    CheckBox dataMountCheckBox;
    
    SettingsStore settings;
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	settings = new SettingsStore(this);
    	
    	// These defaults must match the ones in onBackPressed and saveSettings, or an untouched
    	// form would read as changed.
    	int maxlogitems = settings.getInt("maxlogitems", 500);
    	final boolean keepDeviceAlive = settings.getBoolean("keepdevicealive", true);
    	final boolean keepDeviceAliveFull = settings.getBoolean("keepdevicealivefull", false);
    	final boolean keepWifiLock = settings.getBoolean("keepwifilock", true);
    	final boolean startOnBoot = settings.getBoolean("startonboot", false);
    	final boolean saveToSd = settings.getBoolean("savesettingstosd", false);
    	
    	formLayout = viewFactory.newVerticalLayout(this);
    	rootLayout = viewFactory.newVerticalLayout(this);
    	rootLayout.setBackgroundResource(R.drawable.bg_repeat_3_xml);
    	ScrollView newScroller = viewFactory.newScrollView(this);
    	newScroller.addView(formLayout);
    	rootLayout.addView(newScroller);
    	
		formLayout.addView(viewFactory.newLargeTextView(this, "Maximum amount of log items to keep"));
		maxLogItemsInput = viewFactory.newNumberEditText(this, maxlogitems, 1);
		formLayout.addView(maxLogItemsInput);
		
		wifiLockCheckBox = viewFactory.newCheckBox(this, "Keep a WIFI lock", keepWifiLock);
		formLayout.addView(wifiLockCheckBox);
		
		keepAliveCheckBox = viewFactory.newCheckBox(this, "Keep the device alive", keepDeviceAlive);
		keepAliveCheckBox.setOnCheckedChangeListener(new SettingsToggleListener(this));
		formLayout.addView(keepAliveCheckBox);
		
		keepAliveFullCheckBox = viewFactory.newCheckBox(this, "Keep the device fully alive (screen on, battery intensive)", keepDeviceAliveFull);
		formLayout.addView(keepAliveFullCheckBox);
		// Only the starting state is set here, taken from the stored keep-alive value rather than
		// the checkbox.
		if(!keepDeviceAlive)
			keepAliveFullCheckBox.setEnabled(false);
		
		startOnBootCheckBox = viewFactory.newCheckBox(this, "Start the app on boot", startOnBoot);
		formLayout.addView(startOnBootCheckBox);
		
		saveToSdCheckBox = viewFactory.newCheckBox(this, "Save all server settings to the sdcard (and prevent removal during upgrades)", saveToSd);
		saveToSdCheckBox.setOnCheckedChangeListener(new SettingsSdcardListener(this));
		formLayout.addView(saveToSdCheckBox);
		
		// created but not added to the layout
		systemMountCheckBox = viewFactory.newCheckBox(this, "Mount system folder read/write (only on rooted devices)", false);
		dataMountCheckBox = viewFactory.newCheckBox(this, "Mount data folder read/write (only on rooted devices)", false);
		
		setContentView(rootLayout);
		
		if(AppHelper.canWriteFile("/system/")) {
			systemMountCheckBox.setChecked(true);
		} else {
			systemMountCheckBox.setChecked(false);
		}
		if(AppHelper.canWriteFile("/data/")) {
			dataMountCheckBox.setChecked(true);
		} else {
			dataMountCheckBox.setChecked(false);
		}			
    }
    
    @Override    
    public void onBackPressed() {
    	// Values are re-read from storage rather than kept from onCreate, with the same defaults,
    	// so the form is compared against what is saved now.
    	int maxlogitems2 = settings.getInt("maxlogitems", 500);
    	boolean keepDeviceAlive2 = settings.getBoolean("keepdevicealive", true);
    	boolean keepDeviceAliveFull2 = settings.getBoolean("keepdevicealivefull", false);
    	boolean keepWifiLock2 = settings.getBoolean("keepwifilock", true);
    	boolean startOnBoot2 = settings.getBoolean("startonboot", false);
    	boolean saveToSd2 = settings.getBoolean("savesettingstosd", false);
		
		// A cleared or non-numeric field compares as 465. With the default 500 stored, 465
		// differs, so the prompt appears.
		int maxlogitem3 = 465;
		try { maxlogitem3 = Integer.parseInt(maxLogItemsInput.getText().toString()); } catch (Exception e1) {}
		
    	if(
			maxlogitems2 == maxlogitem3
    		&& keepDeviceAlive2 == keepAliveCheckBox.isChecked()
    		&& keepDeviceAliveFull2 == keepAliveFullCheckBox.isChecked()
    		&& keepWifiLock2 == wifiLockCheckBox.isChecked()
    		&& startOnBoot2 == startOnBootCheckBox.isChecked()
    		&& saveToSd2 == saveToSdCheckBox.isChecked()
    		)
    		super.onBackPressed();
    	else {
    		// custom1 collects extra notes appended to the question. Both notes may be added, and
    		// each starts with a space to separate it from the text before it.
    		String custom1 = "";
    		if(saveToSd2 != saveToSdCheckBox.isChecked())
    			custom1 += " Since you changed the servers save location they will be all moved to the new location.";
    		if(keepDeviceAlive2 != keepAliveCheckBox.isChecked()
        		|| keepDeviceAliveFull2 != keepAliveFullCheckBox.isChecked()
        		|| keepWifiLock2 != wifiLockCheckBox.isChecked())
    			custom1 += " For the settings you changed you will need to fully quit the application and start it again. The wifi lock and device alive option will keep on running as long as the app is running.";

    		// The dialog is cancelable, so backing out of it keeps the screen open with its edits.
    		AlertDialog.Builder b = new AlertDialog.Builder(this)
    			.setTitle("Choice")
    			.setMessage("Do you want to save the settings?"+custom1)
    			.setPositiveButton("Yes", new SettingsDialogOkListener(this))
    			.setNegativeButton("No", new SettingsCloseClickListener(this))
    			.setCancelable(true);
    		AlertDialog dialog = b.create();
    		dialog.show();
    	}
    }
    
	public final void saveSettings() {  
		// The check uses the stored flag, not the checkbox. It refuses to save while the current
		// location is the sdcard and no sdcard is mounted.
		boolean saveToSd2 = settings.getBoolean("savesettingstosd", false);
		if(saveToSd2)  {
			if(!FileUtils.isExternalStorageMounted()) {
				AppHelper.showAlert(this, "Error", "We couldn't find an available sdcard, please try again later.");
		    	return;
			}
		}
		
		int maxlogitem3 = 500;
		try { maxlogitem3 = Integer.parseInt(maxLogItemsInput.getText().toString()); } catch (Exception e1) {}
		// The bounds are inclusive: 100 and 1000000 pass, 99 fails. A non-numeric field falls back
		// to 500 and therefore passes and is saved as 500.
		if(maxlogitem3<100 || maxlogitem3>1000000) {
			AppHelper.showAlert(this, "Error", "Please enter a value between 100-1000000 for the maximum amount of log items.");
			return;
		}
		// Nothing is written until both checks pass, so a rejected save leaves every stored value
		// unchanged.
		settings.putInt("maxlogitems", maxlogitem3);
		settings.putBoolean("keepdevicealive", keepAliveCheckBox.isChecked());
		settings.putBoolean("keepdevicealivefull", keepAliveFullCheckBox.isChecked());
		settings.putBoolean("keepwifilock", wifiLockCheckBox.isChecked());
		settings.putBoolean("startonboot", startOnBootCheckBox.isChecked());
		if(saveToSd2 != saveToSdCheckBox.isChecked()) {
			// move the stored servers to the newly chosen location
			ServerList setting1 = AppHelper.loadData(this);
			// loadData runs while the stored flag still holds the old choice, and saveData runs
			// after it holds the new one. The move relies on this order.
			settings.putBoolean("savesettingstosd", saveToSdCheckBox.isChecked());
			AppHelper.saveData(this, setting1);
			// The shared server list in DataAccess is refreshed after the data has been rewritten.
			DataAccess.getInstance().refreshServers(this);
		}
		
		// Calling super bypasses the prompt in onBackPressed.
		super.onBackPressed();
	}
	
	// closes the screen without saving
	public final void closeSettings() {
		super.onBackPressed();
	}
}
