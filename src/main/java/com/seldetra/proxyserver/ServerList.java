/*
 * Serializable wrapper around the list of all ServerConfig entries.
 */
package com.seldetra.proxyserver;

import java.io.Serializable;
import java.util.ArrayList;

public final class ServerList implements Serializable {
	  
	public ArrayList<ServerConfig> servers = new ArrayList<ServerConfig>();
}
