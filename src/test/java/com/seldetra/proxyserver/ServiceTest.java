/*
 * Drives the service under Robolectric through wifi and boot broadcasts, the settings and log-mail
 * screens, and the log's size limit. Servers are saved with `AppHost.save` before `AppHost.start`
 * opens the start screen; results are read back from the server rows, the log text,
 * `SettingsStore` and `DataAccess`. `wifi` fakes the connectivity and wifi managers and sends the
 * connectivity broadcast. One GreenMail process serves the whole class, and `newestMail` reads
 * over POP3 what the app sent over SMTPS. Each test ends with `AppHost.stopServers`, so no proxy
 * outlives it.
 */
package com.seldetra.proxyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The service's wifi and boot starts, the settings screen, the log limit and the log mail. Mail
 * goes to GreenMail in its own process (SMTPS on 3465, POP3 on 3110), whose certificate the
 * tests' own default SSL context trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Started in `mailServer` and destroyed in `stopMailServer`, so every test in the class shares
	 * it.
	 */
	private static Process greenMail;

	@BeforeClass
	public static void mailServer() throws Exception {
		greenMail = new ProcessBuilder("java", "-Dgreenmail.setup.test.smtps", "-Dgreenmail.setup.test.pop3", "-Dgreenmail.hostname=127.0.0.1",
				"-Dgreenmail.auth.disabled", "-jar", "target/greenmail/greenmail-standalone.jar").redirectErrorStream(true)
				.redirectOutput(new File("target/greenmail/greenmail.log")).start();
		// Polls the POP3 port up to 100 times, 200 ms apart, so about 20 seconds at most; the
		// first successful connect ends the loop, and if none succeeds the tests still run.
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket("127.0.0.1", 3110)) {
				break;
			} catch (Exception notYet) {
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopMailServer() {
		greenMail.destroy();
	}

	@After
	public void stopServers() {
		AppHost.stopServers();
	}

	private static void trustTheMailServer() throws Exception {
		SSLContext trusting = SSLContext.getInstance("TLS");
		// This trust manager performs no checks, so the mail process's certificate is accepted by
		// any connection that uses the default context.
		trusting.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		// `setDefault` applies to the whole JVM, so the context stays in place for later tests run
		// in the same JVM.
		SSLContext.setDefault(trusting);
	}

	/** The newest mail in the mailbox, or "" when there is none. */
	private static String newestMail(String mailbox) throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("pop3");
		// The password "any" works because the mail process was started with authentication
		// disabled.
		store.connect("127.0.0.1", 3110, mailbox, "any");
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		// Message numbers start at 1, so `getMessageCount` indexes the newest message; its subject
		// and content are joined with a newline, which the tests match with `startsWith` and
		// `contains`.
		String newest = inbox.getMessageCount() == 0 ? "" : inbox.getMessage(inbox.getMessageCount()).getSubject() + "\n" + inbox.getMessage(inbox.getMessageCount()).getContent();
		// `false` closes the read-only folder without expunging anything.
		inbox.close(false);
		store.close();
		return newest;
	}

	private static ServerConfig proxy(String name, boolean wifiStart, String network, boolean onBoot, boolean onAppStart) throws Exception {
		// Only the wifi-start flag, the network, the boot flag and the app-start flag vary; each
		// server gets its own port from `AppHost.freePort`, and its id is "id-" plus the name.
		return new ServerConfig("id-" + name, name, "proxy1", wifiStart, network, AppHost.freePort(), true, false, false, false, onBoot, true, true, 10, false, "", 80, new ArrayList(), new ArrayList(), onAppStart);
	}

	/**
	 * Sets the wifi NetworkInfo on the connectivity manager and a connection with SSID "homewifi"
	 * and the given BSSID on the wifi manager, then sends the connectivity broadcast. `idle` runs
	 * the looper, so the receiver has acted before the caller asserts.
	 */
	private static void wifi(boolean connected, String bssid) {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		WifiInfo network = ShadowWifiInfo.newInstance();
		shadowOf(network).setSSID("homewifi");
		shadowOf(network).setBSSID(bssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		AppHost.idle();
	}

	@Test
	public void wifiStartsAndStopsOnlyTheServersOfThatNetwork() throws Exception {
		// home and upstairs are tied to BSSIDs and office to a name that matches neither the BSSID
		// nor the SSID; manual has the shown BSSID but wifi start off.
		AppHost.save(proxy("home", true, "00:11:22:33:44:55", false, false), proxy("office", true, "officewifi", false, false),
				proxy("manual", false, "00:11:22:33:44:55", false, false), proxy("upstairs", true, "66:77:88:99:aa:bb", false, false));
		AppHost.start();
		wifi(true, "00:11:22:33:44:55");
		assertTrue(AppHost.log().contains("Wifi connected to network"));
		// Rows appear sorted by name rather than in save order: home, manual, office, upstairs.
		assertTrue(AppHost.serverRow(0).startsWith("home / started"));
		assertTrue(AppHost.serverRow(1).startsWith("manual / stopped"));
		assertTrue(AppHost.serverRow(2).startsWith("office / stopped"));
		assertTrue(AppHost.serverRow(3).startsWith("upstairs / stopped"));

		// another access point of the same network
		wifi(true, "66:77:88:99:aa:bb");
		assertTrue(AppHost.serverRow(0).startsWith("home / stopped"));
		assertTrue(AppHost.serverRow(3).startsWith("upstairs / started"));

		// Losing wifi stops the wifi-started server and leaves no running proxies.
		wifi(false, "");
		assertTrue(AppHost.log().contains("Wifi connection was lost..."));
		assertTrue(AppHost.serverRow(3).startsWith("upstairs / stopped"));
		assertTrue(DataAccess.getInstance().service.runningProxies.isEmpty());
	}

	@Test
	public void bootOpensTheScreenStartsTheBootServersAndLeavesTheServiceRunning() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.save(proxy("boot", false, "", true, false), proxy("clean", false, "", false, true));
		// `startonboot` is still unset, so the boot broadcast opens no screen.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		new SettingsStore(app).putBoolean("startonboot", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		// The boot-started screen receives the `startonboot` extra, which makes it finish itself
		// once the boot servers are started.
		assertTrue(opened.getBooleanExtra("startonboot", false));
		ActivityController<viewStart> screen = AppHost.start(opened);
		assertTrue(AppHost.log().contains("Device booted..."));
		assertTrue(screen.get().isFinishing());
		screen.destroy();
		// Finishing and destroying the screen leaves the service running rather than stopping it.
		assertNull(shadowOf(app).getNextStoppedService());
		// Only "boot" is started; "clean", which is set to start with the app, stays stopped on
		// this path.
		assertEquals(1, DataAccess.getInstance().service.runningProxies.size());
		assertEquals("boot", DataAccess.getInstance().service.runningProxies.get(0).config.name);
		assertTrue(DataAccess.getInstance().service.runningProxies.get(0).proxyServer.running);
	}

	@Test
	public void settingsAreSavedShownAgainAndMoveTheServers() throws Exception {
		AppHost.save(proxy("office", false, "", false, false));
		viewStart start = AppHost.start().get();
		AppHost.click(start, "Settings");
		viewSettings settings = AppHost.next(start, viewSettings.class);
		// 99 is below the allowed 100–1000000 range, so saving shows this alert instead.
		settings.maxLogItemsInput.setText("99");
		settings.saveSettings();
		assertEquals("Please enter a value between 100-1000000 for the maximum amount of log items.", AppHost.alert());
		settings.maxLogItemsInput.setText("2000");
		settings.wifiLockCheckBox.setChecked(false);
		settings.keepAliveFullCheckBox.setChecked(true);
		settings.startOnBootCheckBox.setChecked(true);
		// External storage must be mounted for the save-to-sd option to take effect.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.saveToSdCheckBox.setChecked(true);
		// Back asks whether to save; answering yes saves, closes the screen and writes the data
		// file under ProxyServer on external storage.
		settings.onBackPressed();
		AppHost.answer(true);
		assertTrue(settings.isFinishing());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ProxyServer/DataAllFiles").exists());
		// Server data can still be loaded after it has been moved to the card.
		assertEquals("office", AppHelper.loadData(start).servers.get(0).name);

		// the service's locks follow the settings on its next start
		AppHost.start();
		// The next start applies the saved settings: full keep-alive holds the wake lock, and with
		// the wifi lock unticked `wifiLock` stays null.
		assertTrue(AppHost.log().contains("Full keep alive lock set..."));
		assertNull(DataAccess.getInstance().service.wifiLock);
		assertTrue(DataAccess.getInstance().service.wakeLock.isHeld());

		AppHost.click(start, "Settings");
		settings = AppHost.next(start, viewSettings.class);
		assertEquals("2000", settings.maxLogItemsInput.getText().toString());
		assertTrue(settings.keepAliveFullCheckBox.isChecked() && settings.startOnBootCheckBox.isChecked() && settings.saveToSdCheckBox.isChecked());
		assertFalse(settings.wifiLockCheckBox.isChecked());
		settings.saveToSdCheckBox.setChecked(false);
		// With storage removed, saving a change of the sd option is refused with an alert;
		// answering no on back closes the screen without saving, so `savesettingstosd` stays true.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		settings.saveSettings();
		assertEquals("We couldn't find an available sdcard, please try again later.", AppHost.alert());
		settings.onBackPressed();
		AppHost.answer(false);
		assertTrue(settings.isFinishing());
		assertTrue(new SettingsStore(start).getBoolean("savesettingstosd", false));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.click(start, "Settings");
		settings = AppHost.next(start, viewSettings.class);
		settings.saveToSdCheckBox.setChecked(false);
		// Once storage is mounted again, unticking the option saves it, and the servers still
		// load.
		settings.saveSettings();
		assertFalse(new SettingsStore(start).getBoolean("savesettingstosd", true));
		assertEquals("office", AppHelper.loadData(start).servers.get(0).name);
	}

	private static void serverEvents(int count) {
		for (int i = 0; i < count; i++) {
			// Each call logs one update event for office with no IP, numbered from 0 upward.
			AppHost.serverEvent("office", "", "update", "event " + i);
		}
	}

	/**
	 * Port 3465 is where GreenMail listens; `logPastItsLimitDropsTheOldestOrIsMailedFirst` passes
	 * 3466, where nothing answers, to force a connect error.
	 */
	private static void mailSettings(int port) {
		SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
		settings.putString("mail_host", "127.0.0.1");
		settings.putInt("mail_port", port);
		settings.putString("mail_username", "app@localhost");
		settings.putString("mail_password", "secret");
		settings.putString("mail_to", "limit@localhost");
	}

	@Test
	public void logPastItsLimitDropsTheOldestOrIsMailedFirst() throws Exception {
		trustTheMailServer();
		// The limit must be stored before `AppHost.start`, so the service reads 100.
		new SettingsStore(RuntimeEnvironment.getApplication()).putInt("maxlogitems", 100);
		AppHost.start();
		// "Service created..." plus 100 events makes 101 entries, so the oldest is dropped; the
		// log stays at 100, newest first, with "event 99" on top.
		serverEvents(100);
		assertEquals(100, DataAccess.getInstance().service.logItems.size());
		assertFalse(AppHost.log().contains("Service created..."));
		assertTrue(AppHost.log().split("\n")[0].endsWith("event 99"));

		// auto-send with a mail server that is not there: the error is logged, the oldest go
		mailSettings(3466);
		// With auto-send on and the mail port unreachable, the failure is logged and the oldest
		// entries are still dropped, so the size stays at 100.
		new SettingsStore(RuntimeEnvironment.getApplication()).putBoolean("mail_autosend", true);
		serverEvents(1);
		assertEquals(100, DataAccess.getInstance().service.logItems.size());
		assertTrue(AppHost.log().contains("Email log error: Couldn't connect to host"));

		mailSettings(3465);
		// With a working server the log is mailed and cleared, leaving only the "emailed" entry:
		// size 1.
		serverEvents(1);
		assertEquals(1, DataAccess.getInstance().service.logItems.size());
		assertTrue(AppHost.log().endsWith("[mail] - The log has been emailed...\n"));
		String mail = newestMail("limit@localhost");
		assertTrue(mail.startsWith("Proxy Server - LOG\n"));
		// The mail carries the entries as they were before the clear.
		assertTrue(mail.contains("[office] - event 99"));
	}

	@Test
	public void logMailScreenSavesSendsAndHandsTheLogOn() throws Exception {
		trustTheMailServer();
		viewStart start = AppHost.start().get();
		AppHost.click(start, "Log");
		viewSettingsLog log = AppHost.next(start, viewSettingsLog.class);
		log.mailHostInput.setText("127.0.0.1");
		log.mailPortInput.setText("3465");
		log.mailUsernameInput.setText("app@localhost");
		log.mailPasswordInput.setText("secret");
		log.mailToInput.setText("admin@localhost");
		// Sends using the values typed into the screen, before anything is saved.
		AppHost.click(log, "Send using above");
		assertEquals("The log has been emailed!", AppHost.alert());
		assertTrue(newestMail("admin@localhost").contains("[system] - Service created..."));

		log.mailPortInput.setText("3466");
		AppHost.click(log, "Send using above");
		assertTrue(AppHost.alert().startsWith("The log couldn't be emailed, please check all the settings. Error: Couldn't connect to host"));

		// The Android email button starts a chooser that wraps an ACTION_SEND intent filled with
		// the recipient, subject and log text.
		AppHost.click(log, "Send using Android email");
		Intent chooser = shadowOf(log).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("admin@localhost", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Proxy Server - LOG", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("[system] - Service created..."));

		log.onBackPressed();
		// Answering no closes the screen without saving, so no mail host is stored and `getString`
		// returns its default.
		AppHost.answer(false);
		assertTrue(log.isFinishing());
		assertEquals("smtp.gmail.com", new SettingsStore(start).getString("mail_host", "smtp.gmail.com"));
		AppHost.click(start, "Log");
		log = AppHost.next(start, viewSettingsLog.class);
		log.mailHostInput.setText("127.0.0.1");
		log.onBackPressed();
		// Answering yes saves the typed host before the screen closes.
		AppHost.answer(true);
		assertTrue(log.isFinishing());
		assertEquals("127.0.0.1", new SettingsStore(start).getString("mail_host", "smtp.gmail.com"));
	}

	@Test
	public void savedServersSurviveARestart() throws Exception {
		viewStart start = AppHost.start().get();
		AppHost.click(start, "Add");
		AppHost.choose("Proxy server");
		viewServerProxy editor = AppHost.next(start, viewServerProxy.class);
		editor.nameEdit.setText("kept");
		// `saveServer` writes the new server; clearing the in-memory list then means the next
		// start has to load it from storage.
		editor.saveServer();
		DataAccess.getInstance().servers.clear();

		AppHost.start();
		// The row shows the port the editor filled in by itself, since only the name was typed.
		assertTrue(AppHost.serverRow(0).startsWith("kept / stopped - port " + editor.portEdit.getText()));
	}
}
