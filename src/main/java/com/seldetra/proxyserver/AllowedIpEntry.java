package com.seldetra.proxyserver;

import java.io.Serializable;

/**
 * One entry of a proxy server's allowed IP list; a client whose address starts with ip is let in.
 */
public class AllowedIpEntry implements Serializable {

	public String uniqueId = "";
	public String ip = "";
	public boolean disallowed = false;

	/**
	 * Arguments are stored as given, so a null replaces the empty-string defaults.
	 */
	public AllowedIpEntry(String uniqueId, String ip, boolean disallowed)
	{
		this.uniqueId = uniqueId;
		this.ip = ip;
		this.disallowed = disallowed;
	}
}
