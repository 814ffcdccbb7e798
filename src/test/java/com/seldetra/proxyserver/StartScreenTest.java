package com.seldetra.proxyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void startListsSavedServersWithTheServiceBound() {
		Context app = RuntimeEnvironment.getApplication();
		ServerList saved = new ServerList();
		saved.servers.add(new ServerConfig("id1", "office", "proxy1", false, "", 8123, true, false, false, false, false, true, true, 10, false, "", 80, new ArrayList(), new ArrayList(), false));
		AppHelper.saveData(app, saved);

		AppHost.start();

		assertTrue(DataAccess.getInstance().service == AppHost.service.get());
		assertEquals("Service created...", DataAccess.getInstance().service.logItems.get(0).get("data_message"));
		assertEquals("office / stopped - port 8123", AppHost.serverRow(0));
	}
}
