/*
 * Checks that RequestParser, reading a raw request from a stream, lowercases the method and takes
 * host and port from an absolute URL, a CONNECT target or the Host header.
 */
package com.seldetra.proxyserver.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class RequestParserTest {

	private static RequestParser parse(String request) {
		RequestParser parser = new RequestParser();
		parser.parse(new ByteArrayInputStream(request.getBytes()));
		return parser;
	}

	@Test
	public void hostAndPortComeFromTheRequestLineOrTheHostHeader() {
		// The URL in the request line wins over the Host header's other.test.
		RequestParser absolute = parse("GET http://origin.test:8081/a HTTP/1.1\r\nHost: other.test\r\n\r\n");
		assertEquals("get", absolute.method);
		assertEquals("origin.test", absolute.host);
		assertEquals(8081, absolute.port);

		// With no port in the URL, the port defaults to 80.
		RequestParser noPort = parse("POST http://origin.test/a HTTP/1.1\r\n\r\n");
		assertEquals("origin.test", noPort.host);
		assertEquals(80, noPort.port);

		RequestParser connect = parse("CONNECT secure.test:443 HTTP/1.1\r\n\r\n");
		assertEquals("connect", connect.method);
		assertEquals("secure.test", connect.host);
		assertEquals(443, connect.port);

		// The colon in the query ("10:30") must not be read as a port; 8080 comes from the Host
		// header.
		RequestParser header = parse("GET /?at=10:30 HTTP/1.1\r\nHost: origin.test:8080\r\n\r\n");
		assertEquals("origin.test", header.host);
		assertEquals(8080, header.port);
	}
}
