package com.seldetra.proxyserver;

import java.io.Serializable;

/**
 * One host rule of a proxy server: requests for the host are blocked or forwarded to another
 * host and port.
 */
public class HostRule implements Serializable {

	/**
	 * The only constructor sets every field, so these defaults never show.
	 */
	public String uniqueId = "";
	public String host = "";
	public boolean lowercase = true;
	public boolean block = false;
	public String forwardHost = "";
	public int forwardPort = 80;

	/**
	 * Values are stored as given; forwardPort is taken as is, without a range check here.
	 */
	public HostRule(String uniqueId, String host, boolean lowercase, boolean block, String forwardHost, int forwardPort)
	{
		this.uniqueId = uniqueId;
		this.host = host;
		this.lowercase = lowercase;
		this.block = block;
		this.forwardHost = forwardHost;
		this.forwardPort = forwardPort;
	}
}
