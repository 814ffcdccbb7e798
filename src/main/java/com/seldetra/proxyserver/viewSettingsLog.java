/*
 * Edits the mail settings kept in SettingsStore: host, port, username, password, recipient and an
 * auto-send flag. onCreate fills the form from stored values or defaults and adds two send buttons
 * whose listeners are given this activity. onBackPressed re-reads the stored values and prompts to
 * save only when a field differs. saveMailSettings writes every field without checks and closes,
 * while closeSettings closes without writing.
 */
package com.seldetra.proxyserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class viewSettingsLog extends Activity {
	LimitDialog helper = new LimitDialog();
	UiFactory viewFactory = new UiFactory();
	
	LinearLayout formLayout;
	LinearLayout rootLayout;
	
	EditText mailHostInput;
	EditText mailPortInput;
	EditText mailUsernameInput;
	EditText mailPasswordInput;
	EditText mailToInput;
	CheckBox autoSendCheckBox;
    
    SettingsStore settings;
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	settings = new SettingsStore(this);
    	
    	// These defaults must match those in onBackPressed, so that an untouched form closes
    	// without a prompt.
    	String mail_host = settings.getString("mail_host", "smtp.gmail.com");
    	int mail_port = settings.getInt("mail_port", 465);
    	String mail_username = settings.getString("mail_username", "youremail@gmail.com");
    	String mail_password = settings.getString("mail_password", "");
    	String mail_to = settings.getString("mail_to", "");
    	boolean mail_autosend = settings.getBoolean("mail_autosend", false);
    	
    	formLayout = viewFactory.newVerticalLayout(this);
    	rootLayout = viewFactory.newVerticalLayout(this);
    	rootLayout.setBackgroundResource(R.drawable.bg_repeat_3_xml);
    	ScrollView newScroller = viewFactory.newScrollView(this);
    	newScroller.addView(formLayout);
    	rootLayout.addView(newScroller);
    	
		formLayout.addView(viewFactory.newLargeTextView(this, "Mail host"));
		mailHostInput = viewFactory.newEditText(this, mail_host);
		formLayout.addView(mailHostInput);
		
		formLayout.addView(viewFactory.newLargeTextView(this, "Mail port"));
		mailPortInput = viewFactory.newNumberEditText(this, mail_port, 0);
		formLayout.addView(mailPortInput);
		
		formLayout.addView(viewFactory.newLargeTextView(this, "Username"));
		mailUsernameInput = viewFactory.newEditText(this, mail_username);
		formLayout.addView(mailUsernameInput);
		
		formLayout.addView(viewFactory.newLargeTextView(this, "Password"));
		mailPasswordInput = viewFactory.newEditText(this, mail_password);
		// This masks the password on screen only. saveMailSettings stores the field text as it is.
		mailPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		formLayout.addView(mailPasswordInput);
		
		formLayout.addView(viewFactory.newLargeTextView(this, "Email to"));
		mailToInput = viewFactory.newEditText(this, mail_to);
		formLayout.addView(mailToInput);
		
		autoSendCheckBox = viewFactory.newCheckBox(this, "Automatically send email in the background when the log limit is reached and clear the log", mail_autosend);
		formLayout.addView(autoSendCheckBox);
		
		// The two buttons sit side by side, and each listener is given this activity.
		LinearLayout holder1a = viewFactory.newHorizontalLayout(this);
		Button but1 = viewFactory.newButton(this);
		but1.setText("Send using above");
		but1.setOnClickListener(new EmailLogClickListener(this));
		Button but2 = viewFactory.newButton(this);
		but2.setText("Send using Android email");
		but2.setOnClickListener(new SendViaEmailListener(this));
		holder1a.addView(but1);
		holder1a.addView(but2);
		formLayout.addView(holder1a);
		
		setContentView(rootLayout);    	
    }
    
    @Override   
    public void onBackPressed() {
    	// 465 stands in when the field is empty or
    	// non-numeric, so a blank field matches the default port and closes without prompting.
    	int typedPort = 465;
    	String mail_host = settings.getString("mail_host", "smtp.gmail.com");
    	int mail_port = settings.getInt("mail_port", 465);
    	String mail_username = settings.getString("mail_username", "youremail@gmail.com");
    	String mail_password = settings.getString("mail_password", "");
    	String mail_to = settings.getString("mail_to", "");
    	boolean mail_autosend = settings.getBoolean("mail_autosend", false);
		
		try { typedPort = Integer.parseInt(mailPortInput.getText().toString()); } catch (Exception e1) {}
		
    	// Strings are compared exactly, so an added space counts as a change.
    	if(
    		mail_host.equals(mailHostInput.getText().toString())
    		&& mail_username.equals(mailUsernameInput.getText().toString())
    		&& mail_password.equals(mailPasswordInput.getText().toString())
    		&& mail_to.equals(mailToInput.getText().toString())
    		&& mail_port == typedPort
    		&& mail_autosend == autoSendCheckBox.isChecked()
    		)
    		super.onBackPressed();
    	else {
    		// The dialog is cancelable, so backing out of it keeps the screen open with its edits.
    		AlertDialog.Builder b = new AlertDialog.Builder(this)
    			.setTitle("Choice")
    			.setMessage("Do you want to save the settings?")
    			.setPositiveButton("Yes", new LogSettingsOkClickListener(this))
    			.setNegativeButton("No", new LogCloseClickListener(this))
    			.setCancelable(true);
    		AlertDialog dialog = b.create();
    		dialog.show();
    	}
    }
    
	public final void saveMailSettings() {  
		int mailPort = 465;
		// An empty or non-numeric port is saved as 465, with no range check. The other fields are
		// stored exactly as typed, including empty strings.
		try { mailPort = Integer.parseInt(mailPortInput.getText().toString()); } catch (Exception e1) {}
		
		settings.putString("mail_host", mailHostInput.getText().toString());
		settings.putInt("mail_port", mailPort);
		settings.putString("mail_username", mailUsernameInput.getText().toString());
		settings.putString("mail_password", mailPasswordInput.getText().toString());
		settings.putString("mail_to", mailToInput.getText().toString());
		settings.putBoolean("mail_autosend", autoSendCheckBox.isChecked());
		
		// Calling super bypasses the prompt in onBackPressed.
		super.onBackPressed();
	}
	
	// closes the screen without saving
	public final void closeSettings() {
		super.onBackPressed();
	}
}
