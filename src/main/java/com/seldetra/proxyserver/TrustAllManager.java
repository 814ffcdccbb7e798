/*
 * X509 trust manager whose client and server checks return without inspecting the chain and whose
 * accepted-issuer list is empty; it keeps a DynDnsUpdater reference.
 */
package com.seldetra.proxyserver;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager
	implements X509TrustManager
{
	final DynDnsUpdater owner;

	TrustAllManager(DynDnsUpdater updater)
	{
		owner = updater;
	}
	
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
	{

	}
	
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
	{

	}
	
	public final X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}
}
