/*
 * Background job that fetches the list of dynamic DNS providers in two requests. It first posts
 * the platform and app name to a fixed data-location address and takes the second
 * "@####@"-separated field of the reply as the address of the provider list. It then posts the
 * same fields there and splits each returned entry into a name and a URL. The results replace the
 * activity's predefinedNames and predefinedUrls, and a Dns*Runnable is posted to the UI thread for
 * each outcome.
 */
package com.seldetra.proxyserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class DnsUpdateTask implements Runnable {
	final viewServerDyDNS activity;

	DnsUpdateTask(viewServerDyDNS view) {
		activity = view;
	}

	@SuppressWarnings("rawtypes")
	public final void run() {
		try {
			// Both requests send these same two form fields.
			List namevaluepairs = new ArrayList(2);
			namevaluepairs.add(new BasicNameValuePair("platform", "android"));
			namevaluepairs.add(new BasicNameValuePair("app", activity.getResources().getString(R.string.app_name)));

			DefaultHttpClient httpclient = new DefaultHttpClient();
			String urldata = "http://www.vendor.example/ext_api/android/" + activity.getResources().getString(R.string.web_unique) + "/data_locations.html";
			String websiteGot = HttpPoster.post(namevaluepairs, urldata, httpclient);
			// A complete reply ends with a fixed 10-character marker; without it the reply counts
			// as no response.
			if (!websiteGot.endsWith("!()()()()!")) {
				activity.runOnUiThread(new DnsNoResponseRunnable(this));
				return;
			}
			// The 10-character marker is cut off so the checks below see only the payload.
			websiteGot = websiteGot.substring(0, websiteGot.length() - 10);
			
			// A payload starting with err_ or errquit_ is reported as a server error, and the task
			// stops.
			if(websiteGot.startsWith("err_") || websiteGot.startsWith("errquit_")) {
				activity.runOnUiThread(new DnsServerErrorRunnable(this));
				return;
			}
			
			// locations[1] holds the provider-list address; locations[0] is not read.
			String locations[] = AppHelper.split(websiteGot, "@####@");
			if (locations.length < 2) {
				activity.runOnUiThread(new DnsFailedRunnable(this));
				return;
			}


			// Fetch the provider list from the returned location.
			httpclient = new DefaultHttpClient();
			// A fresh client makes the second request. Failures here are reported as server errors
			// rather than as no response.
			websiteGot = HttpPoster.post(namevaluepairs, locations[1], httpclient);
			if (!websiteGot.endsWith("!()()()()!")) {
				activity.runOnUiThread(new DnsServerErrorRunnable(this));
				return;
			}
			websiteGot = websiteGot.substring(0, websiteGot.length() - 10);
			if(websiteGot.startsWith("err_") || websiteGot.startsWith("errquit_")) {
				activity.runOnUiThread(new DnsServerErrorRunnable(this));
				return;
			}

			String entries[] = AppHelper.split(websiteGot, "@####@");

			// A reply that yields a single entry leaves the previous arrays in place, and
			// DnsFinishedRunnable still runs.
			if(entries.length>1) {
				ArrayList allNames = new ArrayList();
				ArrayList allUrls = new ArrayList();
				for(String entry : entries) {
					if(entry.equals("")) continue;
					// Each entry is a name and a URL joined by "*()()()*". An entry is dropped
					// when it splits into fewer than two parts or its name is empty, and any parts
					// after the URL are ignored.
					String parts[] = AppHelper.split(entry, "*()()()*");
					if(parts.length>1) {
						if(!parts[0].equals("")) {
							allNames.add(parts[0]);
							allUrls.add(parts[1]);
						}
					}
				}
				
				// Both lists grow in the same step, so index p names the provider whose URL sits
				// at index p.
				activity.predefinedNames = (String[])allNames.toArray(new String[allNames.size()]);
				activity.predefinedUrls = (String[])allUrls.toArray(new String[allUrls.size()]);
			}
			
			activity.runOnUiThread(new DnsFinishedRunnable(this));

		} catch (Exception e) {
			// Any exception, network failures included, calls refreshSpinner directly on this
			// thread rather than through runOnUiThread.
			activity.refreshSpinner();
		}
	}
}
