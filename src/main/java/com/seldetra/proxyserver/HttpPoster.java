/*
 * Sends form parameters as a URL-encoded POST and returns the response body, or, on any failure,
 * "err_connection:" followed by the exception message.
 */
package com.seldetra.proxyserver;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;

public final class HttpPoster {

	public static String post(List params, String url, HttpClient httpClient) {
		try {
			BasicResponseHandler responseHandler = new BasicResponseHandler();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			// BasicResponseHandler throws for status codes of 300 and above, so those responses
			// also come back as an err_connection string.
			return httpClient.execute(httpPost, responseHandler);

		} catch (Exception e) {
			return "err_connection:"+e.getMessage();
		}
	}

}
