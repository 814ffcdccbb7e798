/*
 * Each test saves a proxy configuration, starts it from the start screen's server popup and then
 * talks to it over real sockets on 127.0.0.1. An HTTP origin answers every path with "origin saw
 * METHOD PATH BODY", and a one-shot echo socket copies back whatever it reads, so replies that
 * pass through the proxy can be matched exactly. Requests are written raw and read until the proxy
 * closes the connection or an 8-second read timeout passes, so an empty reply means the request
 * was dropped. Host rules and allowed IPs are set on the config before `run`, and some tests then
 * change the running server's config through `running`.
 */
package com.seldetra.proxyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * A real client and a real origin server on 127.0.0.1, the proxy started from the start screen's
 * popup.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyServerTest {

	/**
	 * Answers on an ephemeral port; `originUrl` and the forwarding host rules read that port back
	 * from `getAddress`.
	 */
	private HttpServer origin;
	/**
	 * Serves one connection only, because its thread calls `accept` once and then ends.
	 */
	private ServerSocket echo;
	private int port;

	@Before
	public void servers() throws Exception {
		// Port 0 lets the system pick a free port, so tests never clash with a fixed one.
		origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		origin.createContext("/", exchange -> {
			// The request body is read to its end, so a GET ends with a trailing space and an
			// empty body, while a POST of "name" gives "origin saw POST /form name".
			byte[] body = ("origin saw " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ new String(exchange.getRequestBody().readAllBytes())).getBytes();
			// Giving the exact body length fixes the response length; closing the exchange then
			// ends the reply.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		origin.start();
		echo = new ServerSocket(0);
		Thread echoThread = new Thread(() -> {
			// If `accept` fails, for example because `stop` closed the socket before any client
			// came, the exception is swallowed and the thread ends.
			try (Socket client = echo.accept()) {
				// Copies until the client closes its side, so every byte written comes straight
				// back.
				client.getInputStream().transferTo(client.getOutputStream());
			} catch (Exception e) {
			}
		});
		echoThread.start();
		port = AppHost.freePort();
	}

	@After
	public void stop() throws Exception {
		// Delay 0 stops the origin at once; closing `echo` ends an `accept` that may still be
		// waiting; the proxies are stopped last.
		origin.stop(0);
		echo.close();
		AppHost.stopServers();
	}

	private ServerConfig config() {
		// Named "proxy" on this test's port, with empty allowed-IP and host-rule lists that the
		// tests fill in before `run`; other fields are set per test on the returned object.
		return new ServerConfig("p1", "proxy", "proxy1", false, "", port, true, false, false, false, false, true, true, 5, false, "", 80, new ArrayList(), new ArrayList(), false);
	}

	/** Saves the server, opens the start screen and starts it from the server's popup. */
	private void run(ServerConfig config) throws Exception {
		AppHost.save(config);
		AppHost.start();
		AppHost.clickRow(DataAccess.getInstance().serversView, 0);
		// Choosing "Start/Stop" toggles the first row's server; the 300 ms pause gives the start
		// time to finish before the first connection.
		AppHost.choose("Start/Stop");
		Thread.sleep(300);
	}

	/** The settings the running server works with. */
	private static ServerConfig running() {
		// This is the first running proxy's live config, so changing it affects the next
		// connection without a restart.
		return DataAccess.getInstance().service.runningProxies.get(0).config;
	}

	/** Sends the bytes through the proxy and reads until the proxy closes the connection. */
	private String send(String request) throws Exception {
		try (Socket client = new Socket("127.0.0.1", port)) {
			// The 8-second timeout bounds the wait when the proxy neither answers nor closes.
			client.setSoTimeout(8000);
			client.getOutputStream().write(request.getBytes());
			client.getOutputStream().flush();
			return read(client.getInputStream());
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try {
			// Reads to end of stream; a timeout or reset is swallowed and whatever arrived is
			// returned, so a refused request yields "".
			in.transferTo(got);
		} catch (Exception timeout) {
		}
		return got.toString();
	}

	private String originUrl() {
		return "http://127.0.0.1:" + origin.getAddress().getPort();
	}

	@Test
	public void getAndPostReachTheOriginAndTheAnswerComesBack() throws Exception {
		run(config());
		assertEquals("proxy / started - port " + port, AppHost.serverRow(0));
		// An HTTP/1.0 request with an absolute URI; the proxy's reply ends with the origin's body.
		assertTrue(send("GET " + originUrl() + "/hello HTTP/1.0\r\n\r\n").endsWith("origin saw GET /hello "));
		assertTrue(send("POST " + originUrl() + "/form HTTP/1.0\r\nContent-Length: 4\r\n\r\nname").endsWith("origin saw POST /form name"));
		// The log entry names the method in lower case and host:port; `waitFor` polls because the
		// entry may land after the reply has been read.
		AppHost.waitFor(() -> AppHost.log().contains("New request: post 127.0.0.1:" + origin.getAddress().getPort() + "..."));
	}

	@Test
	public void connectIsEstablishedAndRelaysBothWays() throws Exception {
		run(config());
		try (Socket client = new Socket("127.0.0.1", port)) {
			client.setSoTimeout(8000);
			OutputStream out = client.getOutputStream();
			out.write(("CONNECT 127.0.0.1:" + echo.getLocalPort() + " HTTP/1.1\r\n\r\n").getBytes());
			String established = "";
			// Reads one byte at a time up to the blank line that ends the headers, so no tunnelled
			// byte is consumed here.
			while (!established.endsWith("\n\r\n")) {
				established += (char) client.getInputStream().read();
			}
			assertTrue(established.startsWith("HTTP/1.0 200 Connection established"));
			// After the 200, bytes go through the tunnel to the echo socket and come back
			// unchanged.
			out.write("ping".getBytes());
			assertEquals("ping", new String(client.getInputStream().readNBytes(4)));
		}
	}

	@Test
	public void hostRulesBlockOrForward() throws Exception {
		ServerConfig config = config();
		// HostRule arguments as used here: id, host, a lowercase flag, a block flag, then the
		// target host and port; r1 blocks, while r2 and r3 forward to the origin.
		config.blockedIps.add(new HostRule("r1", "blocked.test", true, true, "", 80));
		config.blockedIps.add(new HostRule("r2", "Forward.Test", true, false, "127.0.0.1", origin.getAddress().getPort()));
		config.blockedIps.add(new HostRule("r3", "Exact.Test", false, false, "127.0.0.1", origin.getAddress().getPort()));
		// r4 and r5 block own.localhost with and without lowercasing; the last request shows that
		// plain localhost is not caught by them.
		config.blockedIps.add(new HostRule("r4", "OWN.LOCALHOST", true, true, "", 80));
		config.blockedIps.add(new HostRule("r5", "own.localhost", false, true, "", 80));
		run(config);
		// A blocked host gets no answer at all: the proxy closes the connection and `send` returns
		// "".
		assertEquals("", send("GET http://blocked.test/ HTTP/1.0\r\n\r\n"));
		// lowercase on: matched whatever the case
		assertTrue(send("GET http://forward.test/moved HTTP/1.0\r\n\r\n").endsWith("origin saw GET /moved "));
		// lowercase off: only the same case matches
		assertTrue(send("GET http://Exact.Test/same HTTP/1.0\r\n\r\n").endsWith("origin saw GET /same "));
		// The host differs from r3's host only in case, and r3 does not lowercase, so the request
		// does not reach the origin and the reply is empty.
		assertEquals("", send("GET http://exact.test/other HTTP/1.0\r\n\r\n"));
		// a host that is only part of a rule's host goes to its own host
		assertTrue(send("GET http://localhost:" + origin.getAddress().getPort() + "/own HTTP/1.0\r\n\r\n").endsWith("origin saw GET /own "));
		AppHost.waitFor(() -> AppHost.log().contains("New request, blocked: get blocked.test:80..."));
	}

	@Test
	public void forwardAllRelaysEveryConnectionAsIs() throws Exception {
		ServerConfig config = config();
		// With `useProxyAuth` on and a target host and port set, the proxy relays raw bytes to the
		// echo socket without parsing them as HTTP, as the non-HTTP payload shows.
		config.useProxyAuth = true;
		config.targetHost = "127.0.0.1";
		config.targetPort = echo.getLocalPort();
		run(config);
		try (Socket client = new Socket("127.0.0.1", port)) {
			client.setSoTimeout(8000);
			client.getOutputStream().write("not http at all".getBytes());
			// 15 is the payload's length, so `readNBytes` returns once the full echo is back.
			assertEquals("not http at all", new String(client.getInputStream().readNBytes(15)));
		}
	}

	@Test
	public void ipFilterRefusesOtherClients() throws Exception {
		ServerConfig config = config();
		config.checkAllowedIps = true;
		config.allowedIps.add(new AllowedIpEntry("a1", "10.0.", false));
		run(config);
		assertEquals("", send("GET " + originUrl() + "/ HTTP/1.0\r\n\r\n"));
		AppHost.waitFor(() -> AppHost.log().contains("127.0.0.1 - IP not allowed..."));

		// Added to the running config rather than the saved one; the next connection is let in
		// without a restart.
		running().allowedIps.add(new AllowedIpEntry("a2", "127.0.", false));
		assertTrue(send("GET " + originUrl() + "/in HTTP/1.0\r\n\r\n").endsWith("origin saw GET /in "));
	}

	@Test
	public void loggingOptionsChooseWhatReachesTheLog() throws Exception {
		ServerConfig config = config();
		// `hideUpdates` keeps "New request" entries out of the log, while the refusal below is
		// still written.
		config.hideUpdates = true;
		config.checkAllowedIps = true;
		config.allowedIps.add(new AllowedIpEntry("a1", "127.0.", false));
		run(config);
		send("GET " + originUrl() + "/quiet HTTP/1.0\r\n\r\n");
		// With `checkAllowedIps` still on, an empty list refuses the next client.
		running().allowedIps.clear();
		send("GET " + originUrl() + "/refused HTTP/1.0\r\n\r\n");
		AppHost.waitFor(() -> AppHost.log().contains("IP not allowed..."));
		assertFalse(AppHost.log().contains("New request"));

		running().logEnabled = false;
		// Clearing first means any entry that appears afterwards must come from the request below.
		DataAccess.getInstance().service.logItems.clear();
		send("GET " + originUrl() + "/silent HTTP/1.0\r\n\r\n");
		// The pause gives the proxy's threads time to act, and `idle` then runs the main looper,
		// so a late entry would already be in `logItems`.
		Thread.sleep(1500);
		AppHost.idle();
		assertTrue(DataAccess.getInstance().service.logItems.isEmpty());
	}

	@Test
	public void aPortThatCannotBeBoundStopsTheServer() throws Exception {
		// Holding the port with a plain ServerSocket makes the proxy's bind fail; the row then
		// returns to stopped and the error is logged.
		try (ServerSocket taken = new ServerSocket(port)) {
			run(config());
			AppHost.waitFor(() -> AppHost.serverRow(0).equals("proxy / stopped - port " + port));
			assertTrue(AppHost.log().contains("Error 76 accepting/binding socket"));
		}
	}
}
