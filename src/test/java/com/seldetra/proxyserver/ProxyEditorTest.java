/*
 * Exercises the proxy server editor and its rules and allowed-IP sub-editors through the start
 * screen with AppHost, as a user would. Each test opens the editor from the Add popup, fills its
 * fields and answers the save prompt shown on back press. It then reopens the saved entry from the
 * list popup and checks what came back, using AppHelper.loadData for what is stored. The free
 * version refuses a fourth rule or IP with a Purchase dialog; tests that need a second server
 * clear limitedVersion first.
 */
package com.seldetra.proxyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ProxyEditorTest {

	private static viewServerProxy newProxy(viewStart start) {
		AppHost.click(start, "Add");
		AppHost.choose("Proxy server");
		// next opens whichever screen the start screen launched last, which here is the new
		// editor.
		return AppHost.next(start, viewServerProxy.class);
	}

	/** Opens the saved server's editor from its popup on the start screen. */
	private static viewServerProxy edit(viewStart start) {
		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Edit");
		return AppHost.next(start, viewServerProxy.class);
	}

	/** Starts the saved server from its popup and gives the settings it runs with. */
	private static ServerConfig startSaved() {
		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		AppHost.choose("Start/Stop");
		// The config is read before stopping, so the runner's port is closed when the method
		// returns.
		ServerConfig running = DataAccess.getInstance().service.runningProxies.get(0).config;
		AppHost.stopServers();
		return running;
	}

	private static void check(CheckBox box, boolean on) {
		box.setChecked(on);
		// Idles after each change so anything the box's listener posts runs before the next step.
		AppHost.idle();
	}

	@Test
	public void proxyServerRoundTripsThroughSaveAndReopen() throws Exception {
		viewStart start = AppHost.start().get();
		viewServerProxy editor = newProxy(start);
		// The editor proposes a port that is free at the time it opens.
		assertTrue(AppHelper.isPortFree(Integer.parseInt(editor.portEdit.getText().toString())));
		// a port typed over the field's selected text
		int port = AppHost.freePort();
		editor.portEdit.getText().replace(0, editor.portEdit.length(), port + "");
		editor.nameEdit.setText("office");
		editor.timeoutEdit.setText("25");
		check(editor.vibrateCheck, true);
		check(editor.loggingCheck, true);
		check(editor.errorsOnlyCheck, true);
		check(editor.httpsCheck, false);
		check(editor.keepAliveCheck, false);
		check(editor.forwardCheck, true);
		editor.forwardHostEdit.setText("example.test");
		editor.forwardPortEdit.setText("8088");
		check(editor.startOnBootCheck, true);
		check(editor.startOnAppStartCheck, false);
		check(editor.wifiStartCheck, true);
		editor.ssidEdit.setText("homewifi");
		editor.onBackPressed();
		AppHost.answer(true);
		assertTrue(editor.isFinishing());
		// A proxy row shows the name, the state and the port.
		assertEquals("office / stopped - port " + port, AppHost.serverRow(0));

		viewServerProxy again = edit(start);
		assertEquals("office", again.nameEdit.getText().toString());
		assertEquals(port + "", again.portEdit.getText().toString());
		assertEquals("25", again.timeoutEdit.getText().toString());
		assertEquals("example.test", again.forwardHostEdit.getText().toString());
		assertEquals("8088", again.forwardPortEdit.getText().toString());
		assertEquals("homewifi", again.ssidEdit.getText().toString());
		assertTrue(again.vibrateCheck.isChecked() && again.errorsOnlyCheck.isChecked() && again.forwardCheck.isChecked());
		// The IP filter was never checked, so it comes back off.
		assertFalse(again.httpsCheck.isChecked() || again.keepAliveCheck.isChecked() || again.ipFilterCheck.isChecked());
		assertTrue(again.startOnBootCheck.isChecked() && again.wifiStartCheck.isChecked());
		assertFalse(again.startOnAppStartCheck.isChecked());
		// The forward host field is enabled because the forward box was saved as checked.
		assertTrue(again.forwardHostEdit.isEnabled());

		// No discards the change
		again.nameEdit.setText("renamed");
		again.onBackPressed();
		AppHost.answer(false);
		assertTrue(again.isFinishing());
		assertEquals("office", AppHelper.loadData(start).servers.get(0).name);
	}

	@Test
	public void rulesTabAddsEditsAndDeletesRulesUpToTheFreeLimit() {
		viewStart start = AppHost.start().get();
		viewServerProxy editor = newProxy(start);
		editor.nameEdit.setText("rules");
		// Three rules reach the free limit, so the fourth Add below shows the Purchase dialog.
		for (String host : new String[] { "a.test", "b.test", "c.test" }) {
			AppHost.find(editor.rulesListContainer, "Add").performClick();
			viewServerProxyRules rule = AppHost.next(editor, viewServerProxyRules.class);
			rule.hostInput.setText(host);
			rule.forwardHostInput.setText("127.0.0.1");
			rule.forwardPortInput.setText("8090");
			rule.onBackPressed();
			AppHost.answer(true);
		}
		// A forwarding rule's row reads host / Forward: host - port.
		assertEquals("b.test / Forward: 127.0.0.1 - port 8090", AppHost.row(editor.rulesListView, 1));

		AppHost.find(editor.rulesListContainer, "Add").performClick();
		assertNotNull(AppHost.find(AppHost.dialog(), "Purchase"));

		AppHost.clickRow(editor.rulesListView, 0);
		AppHost.choose("Edit");
		viewServerProxyRules rule = AppHost.next(editor, viewServerProxyRules.class);
		assertEquals("a.test", rule.hostInput.getText().toString());
		rule.blockCheckBox.setChecked(true);
		rule.onBackPressed();
		AppHost.answer(true);
		// an edited rule moves to the end
		assertEquals("a.test / Blocked", AppHost.row(editor.rulesListView, 2));

		AppHost.clickRow(editor.rulesListView, 0);
		AppHost.choose("Delete");
		// Trace: the rows were a, b, c; the edit moved a to the end, giving b, c, a; deleting row
		// 0 leaves c and a.
		assertEquals(2, editor.rulesListView.getAdapter().getCount());

		editor.onBackPressed();
		AppHost.answer(true);
		ServerConfig saved = AppHelper.loadData(start).servers.get(0);
		assertEquals(2, saved.blockedIps.size());
		// The saved rules list is blockedIps, and item 1 is a.test, now set to block.
		assertTrue(saved.blockedIps.get(1).block);

		// No on the editor drops a rule added on the Rules tab
		editor = edit(start);
		AppHost.find(editor.rulesListContainer, "Add").performClick();
		rule = AppHost.next(editor, viewServerProxyRules.class);
		rule.hostInput.setText("late.test");
		rule.blockCheckBox.setChecked(true);
		rule.onBackPressed();
		AppHost.answer(true);
		assertEquals(3, editor.rulesListView.getAdapter().getCount());
		editor.onBackPressed();
		AppHost.answer(false);
		// After No, both the reopened editor and the config the server runs with still hold the
		// two saved rules.
		assertEquals(2, edit(start).rulesListView.getAdapter().getCount());
		assertEquals(2, startSaved().blockedIps.size());
	}

	@Test
	public void ipTabShowsWithTheFilterAndKeepsAllowedIps() {
		viewStart start = AppHost.start().get();
		viewServerProxy editor = newProxy(start);
		editor.nameEdit.setText("filtered");
		check(editor.ipFilterCheck, true);
		// Entries are address prefixes, so "10.0.0." covers every address that starts with it.
		for (String ip : new String[] { "10.0.0.", "192.168.1.", "127.0.0.1" }) {
			AppHost.find(editor.ipListContainer, "Add").performClick();
			viewServerProxyAllowIP entry = AppHost.next(editor, viewServerProxyAllowIP.class);
			entry.ipEdit.setText(ip);
			entry.onBackPressed();
			AppHost.answer(true);
		}
		AppHost.find(editor.ipListContainer, "Add").performClick();
		assertNotNull(AppHost.find(AppHost.dialog(), "Purchase"));

		AppHost.clickRow(editor.ipListView, 1);
		AppHost.choose("Edit");
		viewServerProxyAllowIP entry = AppHost.next(editor, viewServerProxyAllowIP.class);
		assertEquals("192.168.1.", entry.ipEdit.getText().toString());
		entry.ipEdit.setText("192.168.2.");
		((CheckBox) AppHost.find(entry.getWindow().getDecorView(), "Disallow this ip")).setChecked(true);
		entry.onBackPressed();
		AppHost.answer(true);
		AppHost.clickRow(editor.ipListView, 0);
		AppHost.choose("Delete");
		assertEquals("127.0.0.1", AppHost.row(editor.ipListView, 0));
		assertEquals("192.168.2.", AppHost.row(editor.ipListView, 1));

		editor.onBackPressed();
		AppHost.answer(true);
		ServerConfig saved = AppHelper.loadData(start).servers.get(0);
		assertTrue(saved.checkAllowedIps);
		assertEquals(2, saved.allowedIps.size());
		// Item 1 is the edited entry, stored with its disallow box set.
		assertTrue(((AllowedIpEntry) saved.allowedIps.get(1)).disallowed);

		// No on the editor keeps the IPs deleted on the IP tab
		editor = edit(start);
		for (int i = 0; i < 2; i++) {
			AppHost.clickRow(editor.ipListView, 0);
			AppHost.choose("Delete");
		}
		assertEquals(0, editor.ipListView.getAdapter().getCount());
		editor.onBackPressed();
		AppHost.answer(false);
		// After No, the reopened editor and the running config both show the two saved IPs.
		assertEquals(2, edit(start).ipListView.getAdapter().getCount());
		assertEquals(2, startSaved().allowedIps.size());
	}

	@Test
	public void editorsRefuseWhatTheyCannotSave() throws Exception {
		viewStart start = AppHost.start().get();
		viewServerProxy editor = newProxy(start);
		// The refusals come in order: an empty name, reserved names in any case, a missing forward
		// host, an IP filter with no IPs, then a port in use.
		editor.saveServer();
		assertEquals("You need to fill in a name for the server.", AppHost.alert());
		for (String reserved : new String[] { "mail", "FTP", "System", "dydns", "Wifi" }) {
			editor.nameEdit.setText(reserved);
			editor.saveServer();
			assertEquals("The name for the server is already in use or not allowed.", AppHost.alert());
		}
		editor.nameEdit.setText("web");
		check(editor.forwardCheck, true);
		editor.saveServer();
		assertEquals("You need to fill in a forward host name or uncheck the forward option.", AppHost.alert());
		check(editor.forwardCheck, false);
		check(editor.ipFilterCheck, true);
		editor.saveServer();
		assertEquals("You need to add at least one IP before you can save.", AppHost.alert());
		check(editor.ipFilterCheck, false);
		// The socket stays open, so its port is taken while the save runs.
		try (ServerSocket taken = new ServerSocket(0)) {
			editor.portEdit.setText(taken.getLocalPort() + "");
			editor.saveServer();
			assertTrue(AppHost.alert().startsWith("The port you entered is not valid"));
		}
		// pickRandomPort replaces the taken port, and the save then succeeds.
		editor.pickRandomPort();
		editor.saveServer();
		assertTrue(editor.isFinishing());

		// Clears the limited-version flag so a second server can be created.
		DataAccess.getInstance().limitedVersion = false;
		viewServerProxy other = newProxy(start);
		// "WEB" is refused against the saved "web", so names are compared ignoring case.
		other.nameEdit.setText("WEB");
		other.saveServer();
		assertEquals("The name for the server is already in use or not allowed.", AppHost.alert());
		other.nameEdit.setText("web2");
		// The port is refused because another saved server uses it, although that server is not
		// running.
		other.portEdit.setText(editor.portEdit.getText());
		other.saveServer();
		assertEquals("The port you entered is already in use by another server, try another one.", AppHost.alert());

		AppHost.find(other.rulesListContainer, "Add").performClick();
		viewServerProxyRules rule = AppHost.next(other, viewServerProxyRules.class);
		// Rule refusals: an empty host, then a missing forward host. Checking block lifts the
		// forward requirement, and a repeated host is then refused as not unique.
		rule.saveRule();
		assertEquals("You need to fill in a host name.", AppHost.alert());
		rule.hostInput.setText("a.test");
		rule.saveRule();
		assertEquals("You need to fill in a forward host name.", AppHost.alert());
		rule.blockCheckBox.setChecked(true);
		rule.saveRule();
		assertTrue(rule.isFinishing());
		AppHost.find(other.rulesListContainer, "Add").performClick();
		rule = AppHost.next(other, viewServerProxyRules.class);
		rule.hostInput.setText("a.test");
		rule.saveRule();
		assertEquals("You need to fill in a unique host name.", AppHost.alert());

		AppHost.find(other.ipListContainer, "Add").performClick();
		viewServerProxyAllowIP entry = AppHost.next(other, viewServerProxyAllowIP.class);
		// An empty IP gets the same message as a duplicate one.
		entry.saveIp();
		assertEquals("The IP is already in use or not allowed.", AppHost.alert());
		entry.ipEdit.setText("10.0.0.1");
		entry.saveIp();
		AppHost.find(other.ipListContainer, "Add").performClick();
		entry = AppHost.next(other, viewServerProxyAllowIP.class);
		entry.ipEdit.setText("10.0.0.1");
		entry.saveIp();
		assertEquals("The IP is already in use or not allowed.", AppHost.alert());
	}
}
