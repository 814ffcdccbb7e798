/*
 * Background task that finds the public IP in two POST steps through HttpPoster, each sending the
 * platform and the app_name string. The first step asks a fixed service for a list of locations;
 * the second asks the first location for the IP. Each reply must end with a 10-character marker
 * and must not start with an error prefix; otherwise currentIp keeps the empty value requestUpdate
 * set. updateIfChanged runs at the end in every case.
 */
package com.seldetra.proxyserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class PublicIpResolver implements Runnable {
	final DynDnsUpdater owner;

	PublicIpResolver(DynDnsUpdater updater) {
		owner = updater;
	}

	@Override
	public final void run() {
		try {
			List params = new ArrayList(2);
			params.add(new BasicNameValuePair("platform", "android"));
			params.add(new BasicNameValuePair("app", owner.context.getResources().getString(R.string.app_name)));
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
			String datah = HttpPoster.post(params, "http://www.vendor.example/ext_api/android/"+owner.context.getResources().getString(R.string.web_unique)+"/data_locations.html", httpclient);
			
			// The marker is exactly 10 characters long, so substring(0, length - 10) removes it
			// and nothing else.
			if (datah.endsWith("!()()()()!")) {
				
				datah = datah.substring(0,datah.length()-10);
				if (datah.startsWith("err_") || datah.startsWith("errquit_")) {
					
					
				} else {
					
					// Fields are separated by the @####@ token; only the first field is used, as
					// the URL for the second request.
					String[] locations = AppHelper.split(datah, "@####@");
					
					DefaultHttpClient httpclient2 = new DefaultHttpClient();
					String datah2 = HttpPoster.post(params,locations[0],httpclient2);

					if (datah2.endsWith("!()()()()!")) {
						
						datah2 = datah2.substring(0,datah2.length()-10);
						if (datah2.startsWith("err_") || datah2.startsWith("errquit_")) {
							
							
						} else {
							
							String[] content2 = AppHelper.split(datah2, "@####@");
							// The first field of the second reply becomes currentIp; an error
							// prefix in either reply leaves it empty.
							owner.currentIp = content2[0];
							if (owner.currentIp.equals("")) {
								owner.currentIp = "";
							}
							
						}
						
					}
					
					
				}
				
				
			}
			
			
		} catch (Exception e) {
			// A failure at any step is reported but still falls through to updateIfChanged.
			owner.broadcastError("Error getting public IP: "+e.getMessage(),"");
		}
		
		owner.updateIfChanged();
	}
}
