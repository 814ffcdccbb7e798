/*
 * Stand-in for the ad SDK's AdRequest (the ad service is not rebuilt here): it only keeps the
 * test devices it is given.
 */
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	final List<String> testDevices = new ArrayList<String>();

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}
}
