package com.seldetra.proxyserver;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager
	implements X509TrustManager
{
	final DynDnsUpdater owner;

	TrustAllManager(DynDnsUpdater paramDynDnsUpdater)
	{
		owner = paramDynDnsUpdater;
	}
	
	public final void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString)
	{

	}
	
	public final void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString)
	{

	}
	
	public final X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}
}
