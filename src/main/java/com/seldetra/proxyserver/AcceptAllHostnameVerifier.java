/*
 * Supplies the hostname check for DynDnsUpdater's HTTPS update requests, passing each decision
 * straight through to the platform default.
 */
package com.seldetra.proxyserver;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verifies host names with the platform's default verifier.
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {
	final DynDnsUpdater owner;

	AcceptAllHostnameVerifier(DynDnsUpdater updater) {
		owner = updater;
	}

	@Override
	public final boolean verify(String s, SSLSession sslsession) {
		// The default is fetched on every call, so a later change to HttpsURLConnection's default
		// verifier also applies here.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslsession);
	}

}
