/*
 * Builds the app's main screen in onCreate and wires each control to a small listener object that
 * calls back into this activity's fields and methods. The button bar, the shared server list, the
 * log drawer and two popup menus are created in that order. A receiver for the package's update
 * action feeds handleServerBroadcast. The service is both started and bound through one connection
 * handler. onDestroy undoes the receiver and the binding, and reload only finishes the screen.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

/**
 * Start screen: the button bar, the server list and the log drawer; it starts and binds the
 * background service, which outlives the screen.
 */
public class viewStart extends Activity {

	SlidingDrawer drawer;
	ScrollView drawerScroll;
	/**
	 * Copied from the intent's "startonboot" extra in onCreate; it is false when the extra is
	 * absent.
	 */
	boolean startOnBoot = false;
	/**
	 * List position of the server whose popup was opened last.
	 */
	int selectedPosition = 0;
	MenuBar serverActions;
	MenuBar mainActions;
	BroadcastReceiver updateReceiver;
	/**
	 * Its checkBox is set to the first-run message's check box, so the OK listener can read that
	 * box later.
	 */
	LimitDialog dialogHelper = new LimitDialog();
	SettingsStore preferences;
	/**
	 * Replaced each time showFilterDialog runs, so it always refers to the field of the filter
	 * dialog opened last.
	 */
	EditText filterText;
	AlertDialogHolder dataHolder = new AlertDialogHolder();
	String publicIpText = "";
	/**
	 * Set by showInfoDialog before the lookup thread starts, so that thread has a view to write
	 * its answer into.
	 */
	TextView publicIpView;
	/**
	 * The same instance must go to bindService and unbindService, so it is kept in a field.
	 */
	ServiceConnectionHandler connection = new ServiceConnectionHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_start);

		preferences = new SettingsStore(this);
		startOnBoot = getIntent().getBooleanExtra("startonboot", false);

		LinearLayout content = (LinearLayout) findViewById(R.id.start_content);
		LinearLayout buttonBar = new ButtonBar().createView(this, content, getWindowManager());
		// The icon buttons go into this inner layout of the bar, between two dividers, in the
		// order they appear.
		LinearLayout barLayout = (LinearLayout) buttonBar.findViewById(R.id.linearLayout_buttonbar_1);
		barLayout.addView(UiFactory.newDividerLayout(this));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Add", R.drawable.add_unsel, R.drawable.add_sel, new StartAddClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Start all", R.drawable.proxy_icon, R.drawable.add_sel, new StartAllServersClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Stop all", R.drawable.delete_unsel, R.drawable.settings_sel, new StopAllServersClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Delete all", R.drawable.delete_unsel, R.drawable.settings_sel, new DeleteAllServersClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Settings", R.drawable.settings_unsel, R.drawable.settings_sel, new OpenSettingsClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Log", R.drawable.settings_unsel, R.drawable.settings_sel, new OpenLogClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Clear log", R.drawable.delete_unsel, R.drawable.settings_sel, new ClearLogPromptClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Filter", R.drawable.settings_unsel, R.drawable.settings_sel, new StartFilterClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Info", R.drawable.ip, R.drawable.settings_sel, new StartInfoClickListener(this)));
		barLayout.addView(UiFactory.newIconButtonLayout(this, "Exit", R.drawable.delete_unsel, R.drawable.settings_sel, new ExitPromptClickListener(this)));
		barLayout.addView(UiFactory.newDividerLayout(this));
		// The bar is added before the server list, so it comes first in the content layout.
		content.addView(buttonBar);

		// DataAccess builds the list and keeps it in serversView; this screen and the tests both
		// read it from there.
		DataAccess.getInstance().createServerView(this);
		ListView serverList = DataAccess.getInstance().serversView;
		serverList.setOnItemClickListener(new ItemClickListener(this));
		content.addView(serverList);

		drawer = (SlidingDrawer) findViewById(R.id.drawer);
		drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		drawerScroll = (ScrollView) findViewById(R.id.drawer_scroll);

		// ids 1 to 3 and 1 to 2 are what the two menu listeners check
		serverActions = new MenuBar(this);
		serverActions.addActionItem(new MenuItem(1, "Edit", getResources().getDrawable(R.drawable.settings_unsel)));
		serverActions.addActionItem(new MenuItem(2, "Start/Stop", getResources().getDrawable(R.drawable.proxy_icon)));
		serverActions.addActionItem(new MenuItem(3, "Delete", getResources().getDrawable(R.drawable.delete_unsel)));
		serverActions.setOnActionListener(new ServerMenuSelectListener(this));

		mainActions = new MenuBar(this);
		mainActions.addActionItem(new MenuItem(1, "Proxy server", getResources().getDrawable(R.drawable.proxy_icon)));
		mainActions.addActionItem(new MenuItem(2, "Dynamic DNS", getResources().getDrawable(R.drawable.ddns_icon)));
		mainActions.setOnActionListener(new ServerTypeSelectListener(this));

		updateReceiver = new StartBroadcastReceiver(this);
		// The action is the package name followed by "update", which is the action the servers'
		// log events are broadcast under.
		registerReceiver(updateReceiver, new IntentFilter(getResources().getString(R.string.package_name) + "update"));

		// started as well as bound, so the service keeps running when this screen closes
		startService(new Intent(this, serviceAll.class));
		// BIND_AUTO_CREATE creates the service if it is not running yet; the handler receives the
		// binder once the bind connects.
		bindService(new Intent(this, serviceAll.class), connection, Context.BIND_AUTO_CREATE);

		// onCreate runs on the UI thread, so runOnUiThread runs the prompt at once rather than
		// queuing it.
		runOnUiThread(new RateAppPromptRunnable(this));

		// The message appears on every start until "mssg_settings" is saved as true. Because the
		// dialog is not cancelable, OK is the only way out, and MessageSettingsSaveListener always
		// gets to run.
		if (!preferences.getBoolean("mssg_settings", false)) {
			LinearLayout messageLayout = UiFactory.newVerticalLayout(this);
			messageLayout.addView(UiFactory.newTextView(this, "Add a proxy server or a Dynamic DNS updater with the Add button, then start it from its menu in the list. The drawer at the bottom holds the log of all servers."));
			dialogHelper.checkBox = UiFactory.newCheckBox(this, "Don't show this message again", false);
			messageLayout.addView(dialogHelper.checkBox);
			new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setView(messageLayout)
				.setPositiveButton("OK", new MessageSettingsSaveListener(this))
				.setCancelable(false)
				.create()
				.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exit has already unregistered it
		try {
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}
		// Uses the same connection that onCreate bound.
		unbindService(connection);
	}

	/**
	 * Closes the screen; the service keeps running unless it was stopped first.
	 */
	public final void reload() {
		finish();
	}

	/**
	 * A server that stopped on an error is shown as stopped.
	 */
	public final void handleServerBroadcast(Intent intent) {
		// Only "error_stop" events refresh the list; every other type is ignored here. Calling
		// equals on the literal gives false, not an exception, when the extra is missing.
		if ("error_stop".equals(intent.getStringExtra("data_type"))) {
			DataAccess.getInstance().refreshServers(this);
		}
	}

	public final void showFilterDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setTitle("Filter the log");
		LinearLayout layout = UiFactory.newVerticalLayout(this);
		layout.addView(UiFactory.newTextView(this, "Only log entries containing this text are shown; leave it empty to show all."));
		// The field starts out holding the filter the service currently holds.
		filterText = UiFactory.newEditText(this, DataAccess.getInstance().service.getFilter());
		layout.addView(filterText);
		Button apply = UiFactory.newButton(this);
		apply.setText("Set filter");
		// The listener is given the dialog so it can close it after applying the filter.
		apply.setOnClickListener(new FilterApplyClickListener(this, dialog));
		layout.addView(apply);
		dialog.setContentView(layout);
		dialog.show();
	}

	public final void showInfoDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.setTitle("Info");
		LinearLayout layout = UiFactory.newVerticalLayout(context);
		layout.addView(UiFactory.newTextView(context, AppHelper.getAllIpAddresses()));
		publicIpView = UiFactory.newTextView(context, "Public IP: looking up...");
		layout.addView(publicIpView);
		Button close = UiFactory.newButton(context);
		close.setText("Close");
		close.setOnClickListener(new DialogDismissClickListener(this, dialog));
		layout.addView(close);
		dialog.setContentView(layout);
		dialog.show();
		new Thread(new PublicIpFetchRunnable(this)).start();
	}
}
