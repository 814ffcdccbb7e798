/*
 * Stand-in for the vendor's lookup service (www.vendor.example and www.api-host.example) and for a
 * Dynamic DNS provider, for runs on this machine where neither can be reached.
 *
 * Lookup: POST .../data_locations.html answers "<public IP address>@####@<provider list address>",
 * POST .../public_ip.html the address the request came from, POST .../providers.html the providers
 * of providers.txt beside this file ("name<TAB>url" a line) as "name*()()()*url" fields; every
 * answer ends with "!()()()()!".
 * Provider: GET /nic/update?hostname=H&myip=IP records IP for H and answers "good IP", or
 * "nochg IP" when H had that address already; with an account given, a request without its Basic
 * auth gets "badauth".
 *
 * Run (port 80 by default, as root): java stubs/vendor/VendorService.java [port] [user:password]
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VendorService {

	static final String END = "!()()()()!";
	static final String FIELD = "@####@";

	final HttpServer server;
	final Path providers;
	final String account;
	/** The address each host name was last updated to. */
	public final Map<String, String> addresses = new ConcurrentHashMap<>();

	public VendorService(int port, Path providers, String account) throws IOException {
		this.providers = providers;
		this.account = account;
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/ext_api/android/", this::lookup);
		server.createContext("/nic/update", this::update);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	void lookup(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
		String reply;
		if (path.endsWith("/data_locations.html")) {
			reply = base + "public_ip.html" + FIELD + base + "providers.html";
		} else if (path.endsWith("/public_ip.html")) {
			reply = exchange.getRemoteAddress().getAddress().getHostAddress();
		} else if (path.endsWith("/providers.html")) {
			List<String> fields = new ArrayList<>();
			for (String line : Files.readAllLines(providers)) {
				String[] parts = line.split("\t", 2);
				if (parts.length == 2) {
					fields.add(parts[0] + "*()()()*" + parts[1]);
				}
			}
			reply = String.join(FIELD, fields);
		} else {
			reply = "err_unknown_request";
		}
		answer(exchange, reply + END);
	}

	void update(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(parts[0], parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		String expected = account == null ? null : "Basic " + Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8));
		String host = query.get("hostname");
		String ip = query.getOrDefault("myip", "");
		if (ip.isEmpty()) {
			ip = exchange.getRemoteAddress().getAddress().getHostAddress();
		}
		String reply;
		if (expected != null && !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			reply = "badauth";
		} else if (host == null || host.isEmpty()) {
			reply = "notfqdn";
		} else if (ip.equals(addresses.put(host, ip))) {
			reply = "nochg " + ip;
		} else {
			reply = "good " + ip;
		}
		answer(exchange, reply);
	}

	static void answer(HttpExchange exchange, String reply) throws IOException {
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		VendorService service = new VendorService(port, Path.of("stubs/vendor/providers.txt"), args.length > 1 ? args[1] : null);
		service.start();
		System.out.println("Vendor lookup service and Dynamic DNS provider stand-in on port " + port);
	}
}
