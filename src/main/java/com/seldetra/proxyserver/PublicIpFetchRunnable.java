/*
 * Gets the public IP text in two HTTP POST steps and passes it to the UI thread. The first reply
 * supplies a URL, and the second reply, fetched from that URL, holds fields that are joined into
 * activity.publicIpText. PublicIpUpdateRunnable then shows that text through runOnUiThread. An
 * error reply or any exception ends the run without posting an update.
 */
package com.seldetra.proxyserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class PublicIpFetchRunnable implements Runnable {

	final viewStart activity;

	PublicIpFetchRunnable(viewStart activity) {
		this.activity = activity;
	}


	@Override
	public final void run() {
		try {
			// Both requests send the same two form fields: the platform and the app name.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("platform", "android"));
			nameValuePairs.add(new BasicNameValuePair("app", activity.getResources().getString(R.string.app_name)));

			DefaultHttpClient httpclient = new DefaultHttpClient();
			String result = HttpPoster.post(nameValuePairs,
					"http://www.api-host.example/ext_api/android/"
							+ activity.getResources().getString(R.string.web_unique)
							+ "/data_locations.html", httpclient);

			// A valid reply must end with this marker, which is then stripped. A reply that starts
			// with "err_" or "errquit_" after stripping counts as a failure; for example,
			// "err_x!()()()()!" returns.
			final String endkey = "!()()()()!";
			if (result.endsWith(endkey)) {
				result = result.substring(0, result.length() - endkey.length());
				if (result.startsWith("err_") || result.startsWith("errquit_")) {
					return;
				}
			} else {
				return;
			}

			String[] items = AppHelper.split(result, "@####@");
			// Only the first "@####@"-separated field is used, as the URL for the second request.
			String clean_url = items[0];

			DefaultHttpClient httpclient2 = new DefaultHttpClient();
			String result2 = HttpPoster.post(nameValuePairs, clean_url, httpclient2);

			if (result2.endsWith(endkey)) {
				result2 = result2.substring(0, result2.length() - endkey.length());
				if (result2.startsWith("err_") || result2.startsWith("errquit_")) {
					return;
				}
			} else {
				return;
			}

			String[] items2 = AppHelper.split(result2, "@####@");
			activity.publicIpText = "";
			// Empty fields are skipped and the rest are joined with ", ". For example, items "a",
			// "" and "b" build "a, b, ", and the trailing ", " is then cut to give "a, b". No
			// non-empty field gives "couldn't find it".
			for (String item : items2) {
				if (!item.equals("")) {
					activity.publicIpText += item + ", ";
				}
			}
			if (activity.publicIpText.equals(""))
				activity.publicIpText = "couldn't find it";
			else
				activity.publicIpText = activity.publicIpText.substring(0, activity.publicIpText.length() - 2);

			activity.runOnUiThread(new PublicIpUpdateRunnable(this));
		} catch (Exception e) {
		}
	}

}
