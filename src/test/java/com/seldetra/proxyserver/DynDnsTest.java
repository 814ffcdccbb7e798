/*
 * Drives the Dynamic DNS editor and a running updater end to end through AppHost. A VendorService
 * is started on port 80 before each test; after each test it is stopped, together with any servers
 * left running. Editor tests open the editor from the Add popup, wait until the provider list has
 * loaded, then check saving, refusals and the test button. Runner tests save a config, start it
 * from the list popup and trigger updates with a connectivity broadcast or by running the timer
 * task directly. They check the log lines and the addresses the vendor recorded.
 */
package com.seldetra.proxyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;

import vendor.VendorService;

/**
 * The vendor's lookup service and the Dynamic DNS provider are the stand-in of stubs/vendor, on
 * port 80 of this machine; the JVM's hosts file points the vendor's names at it.
 */
@RunWith(RobolectricTestRunner.class)
public class DynDnsTest {

	/**
	 * The updater fills %hostname% and %ip%, as the test-button trace shows with home.test and
	 * 127.0.0.1.
	 */
	private static final String URL = "http://localhost/nic/update?hostname=%hostname%&myip=%ip%";

	private VendorService vendor;

	@Before
	public void vendor() throws Exception {
		// The service accepts the user home with the password secret; a request without them gets
		// badauth, as basicAuthIsSentOnlyWithAUsernameOrPassword shows.
		vendor = new VendorService(80, Path.of("stubs/vendor/providers.txt"), "home:secret");
		vendor.start();
	}

	@After
	public void stop() {
		vendor.stop();
		// Stops running updaters as well, so no update thread outlives the test.
		AppHost.stopServers();
	}

	private static viewServerDyDNS newDyDns(viewStart start) throws Exception {
		AppHost.click(start, "Add");
		AppHost.choose("Dynamic DNS");
		viewServerDyDNS editor = AppHost.next(start, viewServerDyDNS.class);
		// The provider list loads on a thread; loadingText becoming GONE marks the end of the
		// load.
		AppHost.waitFor(() -> editor.loadingText.getVisibility() == View.GONE);
		return editor;
	}

	@Test
	public void infoShowsTheDeviceAndPublicAddresses() throws Exception {
		viewStart start = AppHost.start().get();
		AppHost.click(start, "Info");
		assertTrue(AppHost.find(AppHost.dialog(), "Public IP: looking up...") != null);
		AppHost.waitFor(() -> start.publicIpView.getText().toString().equals("Public IP: 127.0.0.1"));
		assertTrue(AppHelper.getAllIpAddresses().contains("IPv4: 127.0.0.1"));
	}

	@Test
	public void dynDnsEntryRoundTripsWithTheFetchedProviders() throws Exception {
		viewStart start = AppHost.start().get();
		viewServerDyDNS editor = newDyDns(start);
		// The fetched list gives two spinner entries; position 1 names the provider that
		// VendorService serves.
		assertEquals(2, editor.urlSpinner.getAdapter().getCount());
		assertEquals("This machine (stand-in provider)", editor.urlSpinner.getAdapter().getItem(1));
		// Calls the selection listener directly, and that call copies the chosen provider's URL
		// into urlEdit.
		editor.urlSpinner.getOnItemSelectedListener().onItemSelected(editor.urlSpinner, editor.urlSpinner.getAdapter().getView(1, null, editor.urlSpinner), 1, 1);
		assertEquals(URL, editor.urlEdit.getText().toString());

		editor.nameEdit.setText("home");
		editor.intervalEdit.setText("15");
		editor.hostnameEdit.setText("home.test");
		editor.usernameEdit.setText("home");
		editor.passwordEdit.setText("secret");
		editor.sendEvenIfUnchangedBox.setChecked(true);
		editor.localIpBox.setChecked(true);
		editor.connectivityBox.setChecked(true);
		editor.errorsOnlyBox.setChecked(true);
		editor.bootBox.setChecked(true);
		editor.wifiBox.setChecked(true);
		editor.wifiNameEdit.setText("homewifi");
		editor.onBackPressed();
		// Back asks whether to save; Yes saves the entry and finishes the editor.
		AppHost.answer(true);
		assertTrue(editor.isFinishing());
		assertEquals("home / stopped", AppHost.serverRow(0));

		// The server menu's listener acts on selectedPosition, so the position is set before item
		// 1 (Edit) is fired directly.
		start.selectedPosition = 0;
		start.serverActions.actionListener.onActionSelected(1);
		viewServerDyDNS again = AppHost.next(start, viewServerDyDNS.class);
		assertEquals("home", again.nameEdit.getText().toString());
		assertEquals(URL, again.urlEdit.getText().toString());
		assertEquals("15", again.intervalEdit.getText().toString());
		assertEquals("home.test", again.hostnameEdit.getText().toString());
		assertEquals("home", again.usernameEdit.getText().toString());
		assertEquals("secret", again.passwordEdit.getText().toString());
		assertEquals("homewifi", again.wifiNameEdit.getText().toString());
		assertTrue(again.sendEvenIfUnchangedBox.isChecked() && again.localIpBox.isChecked() && again.connectivityBox.isChecked());
		assertTrue(again.errorsOnlyBox.isChecked() && again.bootBox.isChecked() && again.wifiBox.isChecked());
		// Boxes left untouched in the first editor come back unchecked.
		assertFalse(again.directStartBox.isChecked() || again.sslVerifyBox.isChecked());

		again.intervalEdit.setText("20");
		again.onBackPressed();
		AppHost.answer(false);
		assertTrue(again.isFinishing());
		// No discarded the change to 20, so the saved interval is still 15.
		assertEquals(15, AppHelper.loadData(start).servers.get(0).updateIntervalMinutes);
	}

	@Test
	public void dynDnsEditorRefusals() throws Exception {
		viewStart start = AppHost.start().get();
		viewServerDyDNS editor = newDyDns(start);
		editor.saveSettings();
		// The checks run in a fixed order: URL first, then an empty name, a taken or reserved
		// name, and finally the interval.
		assertEquals("You need to fill in an URL manually or select one from the predefined list.", AppHost.alert());
		editor.urlEdit.setText(URL);
		editor.saveSettings();
		assertEquals("You need to fill in a name for the server.", AppHost.alert());
		editor.nameEdit.setText("DyDNS");
		editor.saveSettings();
		assertEquals("The name for the server is already in use or not allowed.", AppHost.alert());
		editor.nameEdit.setText("home");
		// the field takes no 0 typed, but "50" less its 5
		editor.intervalEdit.setText("50");
		editor.intervalEdit.getText().delete(0, 1);
		editor.saveSettings();
		assertEquals("The timeout needs to be at least one minute.", AppHost.alert());
		editor.intervalEdit.setText("1");
		editor.saveSettings();
		assertTrue(editor.isFinishing());
		// Clears the limited-version flag so a second entry can be added.
		DataAccess.getInstance().limitedVersion = false;
		viewServerDyDNS second = newDyDns(start);
		second.urlEdit.setText(URL);
		// "HOME" is refused against the saved "home", so the name check ignores case.
		second.nameEdit.setText("HOME");
		second.saveSettings();
		assertEquals("The name for the server is already in use or not allowed.", AppHost.alert());
	}

	@Test
	public void testButtonShowsTheStepsWithThePasswordMasked() throws Exception {
		viewStart start = AppHost.start().get();
		viewServerDyDNS editor = newDyDns(start);
		editor.nameEdit.setText("home");
		// Adds the username, password, name, device model and device placeholders to the base URL.
		editor.urlEdit.setText(URL + "&u=%username%&pw=%password%&n=%name%&m=%devicemodel%&d=%device%");
		editor.hostnameEdit.setText("home.test");
		editor.usernameEdit.setText("home");
		editor.passwordEdit.setText("secret");
		editor.testButton.performClick();
		AppHost.idle();
		// The test update runs asynchronously; "Done - Code: 200" marks its end.
		AppHost.waitFor(() -> editor.statusText.getText().toString().contains("Done - Code: 200"));
		String steps = editor.statusText.getText().toString();
		assertTrue(steps.contains("[TEST home] - Starting update..."));
		// The trace masks the password as **** and prefixes the name with "TEST ".
		assertTrue(steps.contains("Updating to URL: http://localhost/nic/update?hostname=home.test&myip=127.0.0.1&u=home&pw=****&n=TEST home&m="
				+ android.os.Build.MODEL + "&d=" + android.os.Build.DEVICE + "..."));
		assertTrue(steps.contains("Data: good 127.0.0.1"));
		assertFalse(steps.contains("secret"));
		// The vendor recorded the address sent for home.test.
		assertEquals("127.0.0.1", vendor.addresses.get("home.test"));

		AppHost.find(AppHost.dialog(), "Close").performClick();
		AppHost.idle();
		// Closing the dialog stops the test updater.
		assertFalse(editor.testUpdater.running);
	}

	private static ServerConfig dynDns(String user, String password, boolean localIp, boolean sendUnchanged) {
		// Only the user, password, local-IP and send-unchanged values vary; every other positional
		// value is the same for all runner tests.
		return new ServerConfig("d1", "home", "dydns1", false, "", "home.test", URL, 0, user, password, 1, localIp, true, false, false, true, false, false, sendUnchanged);
	}

	private static DynDnsUpdater runSaved(ServerConfig config) {
		AppHost.save(config);
		AppHost.start();
		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		// Starts the entry from its list popup, as a user would, rather than through the service.
		AppHost.choose("Start/Stop");
		assertEquals("home / started", AppHost.serverRow(0));
		// With one saved entry, index 0 is the runner just started.
		return DataAccess.getInstance().service.runningProxies.get(0).dnsServer;
	}

	private static void connectivityChange() {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Carries a connected mobile NetworkInfo, the extra a real connectivity broadcast holds.
		change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		AppHost.idle();
	}

	@Test
	public void runningUpdaterUpdatesOnConnectivityAndTimerSkippingAnUnchangedIp() throws Exception {
		DynDnsUpdater updater = runSaved(dynDns("home", "secret", false, false));
		// A running updater has its timer set.
		assertTrue(updater.timer != null);
		connectivityChange();
		AppHost.waitFor(() -> AppHost.log().contains("Data: good 127.0.0.1"));
		assertEquals("127.0.0.1", vendor.addresses.get("home.test"));
		// what the timer runs every N minutes
		new DnsUpdateTimerTask(updater).run();
		AppHost.waitFor(() -> AppHost.log().contains("Still same IP - not updating"));
		assertFalse(AppHost.log().contains("nochg"));
	}

	@Test
	public void localWifiIpIsSentEvenIfUnchangedWhenAsked() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.5.23"));
		shadowOf(wifi).setConnectionInfo(info);
		DynDnsUpdater updater = runSaved(dynDns("home", "secret", true, true));
		connectivityChange();
		AppHost.waitFor(() -> AppHost.log().contains("Data: good 192.168.5.23"));
		connectivityChange();
		// With send-even-if-unchanged on, the repeat is still sent, and the provider answers
		// nochg.
		AppHost.waitFor(() -> AppHost.log().contains("Data: nochg 192.168.5.23"));
	}

	@Test
	public void basicAuthIsSentOnlyWithAUsernameOrPassword() throws Exception {
		runSaved(dynDns("", "", false, true));
		connectivityChange();
		AppHost.waitFor(() -> AppHost.log().contains("Data: badauth"));
		// The credentials are written into the running runner's config and take effect at the next
		// update, with no restart.
		DataAccess.getInstance().service.runningProxies.get(0).config.username = "home";
		DataAccess.getInstance().service.runningProxies.get(0).config.password = "secret";
		connectivityChange();
		AppHost.waitFor(() -> AppHost.log().contains("Data: good 127.0.0.1"));
	}

	@Test
	public void providerListFallsBackToTheBuiltInOne() throws Exception {
		viewStart start = AppHost.start().get();
		// With the vendor down before the editor opens, the fetch fails and the built-in list of
		// 16 entries is used, with the spinner still shown.
		vendor.stop();
		viewServerDyDNS down = newDyDns(start);
		assertEquals(16, down.urlSpinner.getAdapter().getCount());
		assertEquals(View.VISIBLE, down.urlSpinner.getVisibility());

		// A server on port 80 answers 200 with an error body, and the editor again falls back to
		// the built-in list.
		HttpServer failing = HttpServer.create(new InetSocketAddress(80), 0);
		failing.createContext("/", exchange -> {
			byte[] body = "err_maintenance!()()()()!".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		try {
			// Clears the limited-version flag so the Add popup can open a second editor.
			DataAccess.getInstance().limitedVersion = false;
			AppHost.click(start, "Add");
			AppHost.choose("Dynamic DNS");
			viewServerDyDNS error = AppHost.next(start, viewServerDyDNS.class);
			// Waits up to ten seconds for the provider thread before reading predefinedNames.
			error.updateThread.join(10000);
			assertEquals("ChangeIP", error.predefinedNames[1]);
			assertEquals(16, error.predefinedNames.length);
		} finally {
			failing.stop(0);
			// A new vendor replaces the stopped one so that the @After method has a running
			// service to stop.
			vendor = new VendorService(80, Path.of("stubs/vendor/providers.txt"), null);
			vendor.start();
		}
	}
}
