package com.seldetra.proxyserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the host's part for tests: binds the real serviceAll the way Android would, then opens the
 * start screen.
 */
final class AppHost {

	static ServiceController<serviceAll> service;

	static ActivityController<viewStart> start() {
		DataAccess app = (DataAccess) RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(serviceAll.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceAll.class), service.get().onBind(null));
		ActivityController<viewStart> controller = Robolectric.buildActivity(viewStart.class).setup();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The second line of each row of the start screen's server list. */
	static String serverRow(int position) {
		ListView list = DataAccess.getInstance().serversView;
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text2)).getText().toString();
	}
}
