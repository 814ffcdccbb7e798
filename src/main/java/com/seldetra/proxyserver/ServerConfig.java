/*
 * Serializable settings record for one server, used by both the proxy and the dynamic DNS kinds.
 * The type string selects the kind ("proxy1" or "dydns1" in ServerRunner). Each constructor fills
 * only the fields its kind uses, and every other field keeps the default declared here. Fields are
 * public and are read directly by ProxyServer, ProxyListener and ServerRunner.
 */
package com.seldetra.proxyserver;

import java.io.Serializable;
import java.util.ArrayList;

public final class ServerConfig implements Serializable {
  
	/**
	 * Neither constructor assigns this field, because their enabled argument goes to autoStart. It
	 * stays false unless set directly.
	 */
	public boolean enabled = false;
	public String uniqueId = "";
	public String name = "";
	public String type = "";
	public boolean autoStart = false;
	public String hostName = "";
	public boolean useSsl = false;
	public boolean keepAlive = false;
	/**
	 * Listen port for the proxy; ServerRunner copies it into ProxyServer.port on start.
	 */
	public int listenPort = 8084;
	/**
	 * When false, ProxyServer sends neither updates nor errors, but stopWithError still
	 * broadcasts.
	 */
	public boolean logEnabled = true;
	/**
	 * Read only by ProxyServer.broadcastUpdate; error and stop messages ignore it.
	 */
	public boolean hideUpdates = false;
	public boolean checkAllowedIps = false; // If true check the allowedIps list
	public boolean vibrateOnConnect = false;
	public boolean logToFile = true;
	public boolean notifyOnError = true;
	public int timeoutSeconds = 10;
	public boolean useProxyAuth = false;
	public String targetHost = "";
	public int targetPort = 80;
	public ArrayList<HostRule> blockedIps = new ArrayList<HostRule>();
	/**
	 * Raw list. ProxyListener casts each item to AllowedIpEntry and matches its ip as a prefix, so
	 * only that type may be stored here.
	 */
	public ArrayList allowedIps = new ArrayList();
	public String username = "";
	public String password = "";
	public String dynamicHost = "";
	public String dynamicPath = "";
	public int retries = 0;
	public int updateIntervalMinutes = 5; // minutes between updates; values below 1 count as 1
	public boolean showMessages = false;
	public boolean useHttps = false;
	public boolean useCustomHost = false;
	public boolean allowRedirect = true;
	public boolean ignoreSslErrors = false;
	public boolean forceUpdate = false;
	public boolean testRun = false;
	public boolean persistResult = true;
	public boolean showResult = false;
	public boolean showNotification = true;
	public boolean autoRestart = true;
	
	
    /**
     * Proxy constructor: fills the listener, logging, IP-list and target fields. The two lists are
     * stored as passed, so the caller's later changes to them show up here.
     */
    public ServerConfig(String uniqueId, String name, String type, boolean enabled, String hostname, int port, boolean log_enabled, boolean hide_updates, boolean check_allowed_ips, 
			boolean vibrate_on_connect, boolean use_ssl, boolean log_to_file, boolean notify_on_error, int timeout_seconds,
			boolean use_proxy_auth, String target_host, int target_port, ArrayList allowedips, ArrayList blockedips, boolean keep_alive)
    {
    	this.uniqueId = uniqueId;
    	this.name = name;
    	this.type = type;
    	this.hostName = hostname;
    	this.autoStart = enabled;
    	this.listenPort = port;
    	this.checkAllowedIps = check_allowed_ips;
    	this.logEnabled = log_enabled;
    	this.hideUpdates = hide_updates;
    	this.vibrateOnConnect = vibrate_on_connect;
    	this.useSsl = use_ssl;
    	this.logToFile = log_to_file;
    	this.notifyOnError = notify_on_error;
    	this.timeoutSeconds = timeout_seconds;
    	this.useProxyAuth = use_proxy_auth;
    	this.targetHost = target_host;
    	this.targetPort = target_port;
    	this.allowedIps = allowedips;
    	this.blockedIps = blockedips;
    	this.keepAlive = keep_alive;
    }
    
    /**
     * Dynamic DNS constructor: fills host, path, credentials, interval and connection flags. The
     * proxy-only fields keep their defaults, for example listenPort 8084 and logEnabled true.
     */
    public ServerConfig(String uniqueId, String name, String type, boolean enabled, String hostname, 
    		String dynamichost, String dynamicpath, int retries, 
			String username, String password, int update_every_minutes, 
			boolean show_messages, boolean allow_redirect, boolean ignore_ssl_errors, boolean use_ssl, boolean use_custom_host, boolean force_update, boolean keep_alive, boolean use_https)
    {
    	this.uniqueId = uniqueId;
    	this.name = name;
    	this.type = type;
    	this.hostName = hostname;
    	this.autoStart = enabled;
    	this.dynamicHost = dynamichost;
    	this.dynamicPath = dynamicpath;
    	this.retries = retries;
    	this.username = username;
    	this.password = password;
    	this.updateIntervalMinutes = update_every_minutes;
    	this.showMessages = show_messages;
    	this.allowRedirect = allow_redirect;
    	this.ignoreSslErrors = ignore_ssl_errors;
    	this.useSsl = use_ssl;
    	this.useCustomHost = use_custom_host;
    	this.forceUpdate = force_update;
    	this.keepAlive = keep_alive;
    	this.useHttps = use_https;
    }
}
