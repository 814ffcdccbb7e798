package com.seldetra.proxyserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for tests: binds the real serviceAll the way Android would, opens the
 * start screen and the screens it starts, and presses what a user presses.
 */
final class AppHost {

	/**
	 * Replaced by each start call, so it holds the service of the latest start.
	 */
	static ServiceController<serviceAll> service;

	static ActivityController<viewStart> start() {
		return start(new Intent(RuntimeEnvironment.getApplication(), viewStart.class));
	}

	/** Opens the start screen with the given intent, as the launcher or the boot receiver does. */
	static ActivityController<viewStart> start(Intent intent) {
		DataAccess app = (DataAccess) RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(serviceAll.class).create();
		// Registered before the screen is built, since onCreate binds and must receive the
		// service's real binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceAll.class), service.get().onBind(null));
		// setup runs create, start and resume, so onCreate's bind and dialogs happen here.
		ActivityController<viewStart> controller = Robolectric.buildActivity(viewStart.class, intent).setup();
		// Idling delivers the service connection and other work queued on the main looper.
		idle();
		return controller;
	}

	static int freePort() throws Exception {
		// Port 0 lets the system choose; the socket closes on return, so the port is free but not
		// reserved.
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** Saves the servers as the editors do, for the next start. */
	static void save(ServerConfig... configs) {
		ServerList saved = new ServerList();
		for (ServerConfig config : configs) {
			saved.servers.add(config);
		}
		// Written through the app's own save, so the next start loads exactly these servers.
		AppHelper.saveData(RuntimeEnvironment.getApplication(), saved);
	}

	/** Stops what a test left running, so its ports and threads end with it. */
	static void stopServers() {
		if (DataAccess.getInstance().service != null) {
			for (ServerRunner runner : DataAccess.getInstance().service.runningProxies) {
				runner.stop();
			}
		}
	}

	/** A log event as a server's thread broadcasts it. */
	static void serverEvent(String server, String ip, String type, String message) {
		// Same action viewStart registers when package_name is com.seldetra.proxyserver.
		Intent event = new Intent("com.seldetra.proxyserverupdate");
		event.putExtra("time", System.currentTimeMillis());
		event.putExtra("from", "ClassThreadProxy");
		event.putExtra("server_uniqueid", "id-" + server);
		event.putExtra("server_name", server);
		event.putExtra("server_type", "proxy1");
		event.putExtra("connection_ip", ip);
		event.putExtra("data_type", type);
		event.putExtra("data_message", message);
		RuntimeEnvironment.getApplication().sendBroadcast(event);
		// Broadcasts are delivered on the main looper, so idling hands this to receivers before
		// returning.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for what the server threads broadcast. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 seconds, before the assert fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// On failure the message is the service's log, or empty when there is no service.
		assertTrue(DataAccess.getInstance().service == null ? "" : log(), condition.getAsBoolean());
	}

	/** Opens the screen that the given one started last, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each call takes the following
		// one.
		T opened = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
		idle();
		return opened;
	}

	/**
	 * Depth-first; returns the first view whose text matches exactly, or null when none does.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Activity screen, String text) {
		// Throws a NullPointerException when no view shows exactly this text.
		find(screen.getWindow().getDecorView(), text).performClick();
		idle();
	}

	/** Picks a choice of the popup menu shown last. */
	static void choose(String title) {
		View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
		((View) item.getParent()).performClick();
		idle();
	}

	/**
	 * Clicks a row of a list. Robolectric's TabHost shows no tab content, so the row is made by the
	 * list's adapter.
	 */
	static void clickRow(ListView list, int position) {
		// The position is passed again as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The texts of the dialog shown last (the limit dialog, the rate prompt, ...). */
	static View dialog() {
		// Latest dialog of any kind, including plain dialogs such as filter and info.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses Yes (or OK) or No on the newest dialog. */
	static void answer(boolean yes) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** The lines of one row of a list: both lines for the server and rule lists. */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		String text = ((TextView) row.findViewById(R.id.text1)).getText().toString();
		TextView second = (TextView) row.findViewById(R.id.text2);
		// "home" and "stopped" give "home / stopped"; an empty or missing second line gives just
		// "home".
		return second == null || second.getText().length() == 0 ? text : text + " / " + second.getText();
	}

	static String serverRow(int position) {
		return row(DataAccess.getInstance().serversView, position);
	}

	/** Every log line the service holds, newest first, as the drawer shows them. */
	static String log() {
		StringBuilder lines = new StringBuilder();
		// Reads the drawer's text views, so only lines the service has added to the layout count.
		for (int i = 0; i < DataAccess.getInstance().service.logLayout.getChildCount(); i++) {
			lines.append(((TextView) DataAccess.getInstance().service.logLayout.getChildAt(i)).getText()).append('\n');
		}
		return lines.toString();
	}
}
