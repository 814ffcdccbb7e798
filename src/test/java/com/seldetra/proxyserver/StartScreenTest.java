/*
 * Covers the start screen: its server list, the Add menu and free-version limit, the server popup,
 * the confirmed bulk actions, the log drawer and filter, Exit, and the first-start message and
 * rate prompt. Each test saves configs with `AppHost.save`, opens the screen with `AppHost.start`,
 * clicks buttons by label, picks popup items with `AppHost.choose` and answers confirm dialogs
 * with `AppHost.answer`. State is shared through the `DataAccess` singleton, which holds the bound
 * service, its log views and `serversView`. `stopServers` runs after every test, so no proxy keeps
 * its port into the next one.
 */
package com.seldetra.proxyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@After
	public void stopServers() {
		AppHost.stopServers();
	}

	private static ServerConfig proxy(String name, int port, boolean startWithApp) {
		// Proxy with the given port; `startWithApp` is the only flag that varies, and it decides
		// whether `AppHost.start` starts the server.
		return new ServerConfig("id-" + name, name, "proxy1", false, "", port, true, false, false, false, false, true, true, 10, false, "", 80, new ArrayList(), new ArrayList(), startWithApp);
	}

	/** The shown dialog holding the text, or null. */
	private static Dialog shown(String text) {
		// Walks every dialog shown so far, skips dismissed ones and returns the first whose views
		// contain the text.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && AppHost.find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void startListsSavedServersWithTheServiceBound() throws Exception {
		int port = AppHost.freePort();
		int early = AppHost.freePort();
		AppHost.save(proxy("office", port, false), proxy("early", early, true));

		AppHost.start();

		// The service the screen bound to is the same instance held by `DataAccess`.
		assertTrue(DataAccess.getInstance().service == AppHost.service.get());
		assertEquals("Running...", shadowOf(shadowOf(AppHost.service.get()).getLastForegroundNotification()).getContentText());
		assertEquals("Service created...", DataAccess.getInstance().service.logItems.get(0).get("data_message"));
		// early started with the app; rows are sorted by name, so early comes before office.
		assertEquals("early / started - port " + early, AppHost.serverRow(0));
		assertEquals("office / stopped - port " + port, AppHost.serverRow(1));
	}

	@Test
	public void addOffersBothKindsAndTheFreeVersionStopsAtOneServer() throws Exception {
		viewStart start = AppHost.start().get();
		AppHost.click(start, "Add");
		// With no servers saved, choosing Dynamic DNS opens its editor.
		AppHost.choose("Dynamic DNS");
		assertEquals(viewServerDyDNS.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		AppHost.save(proxy("office", AppHost.freePort(), false));
		// `refreshServers` makes the screen see the newly saved server; one server is the free
		// version's limit.
		DataAccess.getInstance().refreshServers(start);
		AppHost.click(start, "Add");
		AppHost.choose("Proxy server");
		// With that limit reached, choosing Proxy server opens no editor and shows a dialog
		// offering Purchase and Rate instead.
		assertNull(shadowOf(start).getNextStartedActivity());
		Dialog limit = shown("Purchase");
		assertNotNull(AppHost.find(limit.getWindow().getDecorView(), "Rate"));
		AppHost.find(limit.getWindow().getDecorView(), "Purchase").performClick();
		// Purchase opens the paid app's page through a view intent and dismisses the dialog.
		assertEquals("market://details?id=com.seldetra.proxyserverpaid", shadowOf(start).getNextStartedActivity().getDataString());
		assertFalse(limit.isShowing());
	}

	@Test
	public void serverPopupStartsStopsEditsAndDeletes() throws Exception {
		int port = AppHost.freePort();
		AppHost.save(proxy("office", port, false));
		viewStart start = AppHost.start().get();
		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Start/Stop");
		assertEquals("The server has been started.", AppHost.alert());
		assertEquals("office / started - port " + port, AppHost.serverRow(0));

		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Edit");
		// While a server is running, Edit and Delete are refused with alerts.
		assertEquals("You need to stop the server before you can edit it.", AppHost.alert());
		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Delete");
		assertEquals("You need to stop the server before you can delete it.", AppHost.alert());

		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Start/Stop");
		assertEquals("office / stopped - port " + port, AppHost.serverRow(0));
		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Edit");
		assertEquals(viewServerProxy.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Delete");
		assertEquals("Are you sure you want to delete this server?", AppHost.alert());
		// Answering no keeps the server in storage.
		AppHost.answer(false);
		assertEquals(1, AppHelper.loadData(start).servers.size());
		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Delete");
		AppHost.answer(true);
		assertEquals("The server has been deleted.", AppHost.alert());
		assertEquals(0, DataAccess.getInstance().serversView.getAdapter().getCount());
	}

	@Test
	public void startStopAndDeleteAllAskFirst() throws Exception {
		int first = AppHost.freePort();
		int second = AppHost.freePort();
		AppHost.save(proxy("one", first, false), proxy("two", second, false));
		viewStart start = AppHost.start().get();
		AppHost.click(start, "Start all");
		// Every bulk action asks first; "no" leaves everything as it was, and "yes" acts on all
		// servers.
		AppHost.answer(false);
		assertEquals("one / stopped - port " + first, AppHost.serverRow(0));
		AppHost.click(start, "Start all");
		AppHost.answer(true);
		assertEquals("one / started - port " + first, AppHost.serverRow(0));
		assertEquals("two / started - port " + second, AppHost.serverRow(1));

		AppHost.click(start, "Stop all");
		AppHost.answer(false);
		assertEquals(2, DataAccess.getInstance().service.runningProxies.size());
		AppHost.click(start, "Stop all");
		AppHost.answer(true);
		assertEquals("two / stopped - port " + second, AppHost.serverRow(1));

		AppHost.click(start, "Delete all");
		AppHost.answer(false);
		assertEquals(2, AppHelper.loadData(start).servers.size());
		AppHost.click(start, "Delete all");
		AppHost.answer(true);
		assertEquals("All the servers have been deleted.", AppHost.alert());
		assertEquals(0, AppHelper.loadData(start).servers.size());
	}

	@Test
	public void logDrawerShowsEveryEventNewestFirstAndClearsWhenAsked() {
		viewStart start = AppHost.start().get();
		start.drawer.open();
		// The drawer handle's image switches between the selected and normal drawables as the
		// drawer opens and closes.
		assertEquals(R.drawable.tray_handle_selected, shadowOf(((ImageView) start.drawer.getHandle()).getDrawable()).getCreatedFromResId());
		AppHost.serverEvent("office", "10.1.1.9", "update", "New request: get a.test:80...");
		AppHost.serverEvent("mirror", "10.1.1.9", "error", "Error 65: b.test");
		// New entries are added at index 0, so the newest is shown first.
		TextView newest = (TextView) DataAccess.getInstance().service.logLayout.getChildAt(0);
		assertTrue(newest.getText().toString().endsWith("[mirror] - 10.1.1.9 - Error 65: b.test"));
		// Error entries are drawn in this colour.
		assertEquals(0xFFFF0D00, newest.getCurrentTextColor());
		assertTrue(AppHost.log().split("\n")[1].endsWith("[office] - 10.1.1.9 - New request: get a.test:80..."));
		// The service's log layout is placed inside the screen's drawer scroll view.
		assertTrue(start.drawerScroll.getChildAt(0) == DataAccess.getInstance().service.logLayout);
		start.drawer.close();
		assertEquals(R.drawable.tray_handle_normal, shadowOf(((ImageView) start.drawer.getHandle()).getDrawable()).getCreatedFromResId());

		AppHost.click(start, "Clear log");
		AppHost.answer(false);
		// Answering no keeps all five entries shown.
		assertEquals(5, DataAccess.getInstance().service.logLayout.getChildCount());
		AppHost.click(start, "Clear log");
		AppHost.answer(true);
		assertEquals(0, DataAccess.getInstance().service.logLayout.getChildCount());
	}

	/**
	 * Opens the filter dialog, types the text, presses "Set filter" and runs the looper so the log
	 * views are rebuilt before asserting.
	 */
	private static void filter(viewStart start, String text) {
		AppHost.click(start, "Filter");
		start.filterText.setText(text);
		AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Set filter").performClick();
		AppHost.idle();
	}

	@Test
	public void filterMatchesAFieldOrTheShownTextInAnyCase() {
		viewStart start = AppHost.start().get();
		AppHost.serverEvent("office", "10.1.1.9", "update", "New request: get a.test:80...");
		AppHost.serverEvent("mirror", "10.1.1.9", "error", "Error 65: b.test");
		// a field, as it is written
		filter(start, "id-mirror");
		assertEquals("The filter has been set. To remove the filter use the filter button and remove the text.", AppHost.alert());
		assertEquals(1, DataAccess.getInstance().service.logLayout.getChildCount());
		// the shown text, in any case
		filter(start, "NEW REQUEST");
		assertTrue(AppHost.log().trim().endsWith("New request: get a.test:80..."));
		assertEquals(1, DataAccess.getInstance().service.logLayout.getChildCount());
		// kept for the next entries, and shown again in the field
		AppHost.serverEvent("office", "10.1.1.9", "update", "Listening stopped...");
		assertEquals(1, DataAccess.getInstance().service.logLayout.getChildCount());
		AppHost.click(start, "Filter");
		assertEquals("NEW REQUEST", start.filterText.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// An empty filter removes it, and all six entries are shown again.
		filter(start, "");
		assertEquals("The filter has been removed.", AppHost.alert());
		assertEquals(6, DataAccess.getInstance().service.logLayout.getChildCount());
	}

	@Test
	public void exitStopsTheServersAndTheServiceAndCloses() throws Exception {
		AppHost.save(proxy("office", AppHost.freePort(), true));
		ActivityController<viewStart> screen = AppHost.start();
		viewStart start = screen.get();
		ServerRunner running = DataAccess.getInstance().service.runningProxies.get(0);
		AppHost.click(start, "Exit");
		AppHost.answer(false);
		assertFalse(start.isFinishing());
		AppHost.click(start, "Exit");
		// Yes stops the running proxy, empties the running list, stops the service and finishes
		// the screen.
		AppHost.answer(true);
		assertFalse(running.proxyServer.running);
		assertTrue(DataAccess.getInstance().service.runningProxies.isEmpty());
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(serviceAll.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(start.isFinishing());
		// Android destroys the finished screen, which lets go of the service
		screen.destroy();
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(start.connection));
	}

	@Test
	public void firstStartMessageAndRatePromptFollowTheirRules() {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// first start: the message, no rate prompt even long after the first launch time
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 49L * 3600 * 1000).commit();
		viewStart start = AppHost.start().get();
		assertNull(shown("Remind me later"));
		assertNotNull(shown("Don't show this message again"));
		// Ticking "Don't show this message again" and confirming stores `mssg_settings`, so the
		// next start skips the message.
		start.dialogHelper.checkBox.setChecked(true);
		AppHost.answer(true);
		assertTrue(new SettingsStore(start).getBoolean("mssg_settings", false));
		AppHost.start().get();
		assertNull(shown("Don't show this message again"));

		// second start, 48 hours on: the prompt; "Remind me later" only closes it
		Dialog prompt = shown("Remind me later");
		assertNotNull(AppHost.find(prompt.getWindow().getDecorView(), "Rate Proxy Server"));
		AppHost.find(prompt.getWindow().getDecorView(), "Remind me later").performClick();
		// "Remind me later" only closes the prompt, without setting `dontshowagain`.
		assertFalse(rater.getBoolean("dontshowagain", false));
		AppHost.start();
		prompt = shown("No, thanks");
		AppHost.find(prompt.getWindow().getDecorView(), "No, thanks").performClick();
		assertTrue(rater.getBoolean("dontshowagain", false));
		// Three starts have been counted so far.
		assertEquals(3, rater.getLong("launch_count", 0));

		// a later start: not counted, not shown
		AppHost.start();
		assertNull(shown("No, thanks"));
		// Once `dontshowagain` is set, starts are no longer counted and the prompt stays hidden.
		assertEquals(3, rater.getLong("launch_count", 0));
	}

	@Test
	public void ratePromptWaitsFor48Hours() {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// 47 hours is under the 48-hour wait, so no prompt appears even after five launches,
		// though this start still raises the count to 6.
		rater.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 47L * 3600 * 1000).commit();
		AppHost.start();
		assertNull(shown("Remind me later"));
		assertEquals(6, rater.getLong("launch_count", 0));
	}
}
