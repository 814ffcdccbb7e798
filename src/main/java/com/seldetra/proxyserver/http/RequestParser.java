/*
 * Reads the header block of an HTTP request from a client stream and extracts the method, target
 * URL, version, host and port into package fields that RequestHandler reads. readLine copies every
 * byte it consumes into rawRequest, and parse hands those bytes back as a stream so the caller can
 * still forward the request unchanged. If the headers cannot be read, host stays empty and port
 * stays 80.
 */
package com.seldetra.proxyserver.http;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.HttpException;

public final class RequestParser {
    String requestLine = "";
    String method = "";
    String url = "";
    String version = "";
    String host = "";
    int port = 80;

    ByteArrayOutputStream rawRequest = null;


    /**
     * Decodes the first length bytes as US-ASCII, falling back to the platform default charset if
     * that charset name is not supported.
     */
    private static String toAsciiString(byte[] data, int length) {
        if (data == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }

        String result = null;
        try {
            result = new String(data, 0, length, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            result = new String(data, 0, length);
        }

        return result;
    }

    /**
     * The request line also passes through here as a header, split at its first colon. Each line
     * loses a trailing LF or CRLF, and an empty line or end of stream ends the block. A line
     * starting with a space or tab is folded into the previous value after one space, and any
     * other line without a colon throws HttpException.
     */
    private Header[] readHeaders(InputStream in) throws IOException, HttpException {

        var headers = new ArrayList<Header>();
        String current = null;
        StringBuffer currentHeader = null;

        while (true) {
            String line = null;
            byte[] bs = readLine(in);
            if (bs != null) {
                int length = bs.length;
                int end = length;
                if (length > 0 && bs[length - 1] == '\n') {
                    end--;
                    if (length > 1 && bs[length - 2] == '\r') {
                        end--;
                    }
                }
                line = toAsciiString(bs, end);
            }

            if (line == null || line.length() <= 0) {
                if (current != null)
                    headers.add(new Header(current, currentHeader.toString()));
                return headers.toArray(new Header[headers.size()]);
            }

            if (line.charAt(0) == ' ' || line.charAt(0) == '\t') {
                if (currentHeader != null) {
                    currentHeader.append(' ');
                    currentHeader.append(line.trim());
                }

                continue;
            }
            if (current != null)
                headers.add(new Header(current, currentHeader.toString()));

            final int i = line.indexOf(":");

            if (i < 0) {
                throw new HttpException("Unable to parse header: " + line);
            }
            current = line.substring(0, i).trim();
            currentHeader = new StringBuffer(line.substring(i + 1).trim());
        }
    }

    /**
     * Reads one byte at a time up to and including '\n' or end of stream, so no bytes past the
     * line are consumed, and returns null only when no byte was read. rawRequest must already be
     * set, which parse does.
     */
    private byte[] readLine(InputStream iStream) throws IOException {
        int current = 0;
        var line = new ByteArrayOutputStream();

        while (true) {
            current = iStream.read();
            if (current < 0)
                break;

            line.write(current);
            rawRequest.write(current);

            if (current == '\n') {
                break;
            }
        }

        if (line.size() == 0)
            return null;
        else
            return line.toByteArray();
    }

    public final InputStream parse(InputStream iStream) {
        rawRequest = new ByteArrayOutputStream();
        var headers = new Header[1];
        try {
            headers = readHeaders(iStream);

            if (headers.length > 0) {
                requestLine = headers[0].getName() + ":" + headers[0].getValue();
                Log.i("XXXXXXXXXX1", requestLine);

                final var requestLineTokens = new StringTokenizer(requestLine, " ");
                try {
                    method = requestLineTokens.nextToken().toLowerCase();
                } catch (Exception e) {
                }

                try {
                    url = requestLineTokens.nextToken();
                } catch (Exception e) {
                }

                try {
                    version = requestLineTokens.nextToken();
                } catch (Exception e) {
                }
                Log.i("XXXXXXXXXX2", url);

                if (!url.equals("")) {
                    String temp_url = url;
                    if (!temp_url.startsWith("http")) {
                        if (method.contains("connect"))
                            temp_url = "https://" + temp_url;
                        else
                            temp_url = "http://" + temp_url;
                    }
                    try {
                        URL tiUrl = new URL(temp_url);
                        port = tiUrl.getPort();
                        host = tiUrl.getHost();
                    } catch (Exception e) {
                    }
                    if (port == -1) port = 80;
                    if (host == null) host = "";
                }
                Log.i("XXXXXXXXXX3", host + " - " + port);
            }

            // The Host header is used only if the request line gave no host; if several match, the
            // last one wins.
            if (host.equals("")) {
                for (var header : headers) {
                    if (header.getName().toLowerCase().equals("host"))
                        host = header.getValue();
                }
            }

        } catch (Exception e) {
            Log.i("XXXXXXXXXXERRR", "Err:" + e.getMessage());
        }

        // Splits a host that still carries a port, e.g. Host header "example.com:8080" gives host
        // "example.com" and port 8080, while an unparsable port leaves 80.
        if (host.contains(":") && port == 80) {
            var urlTokens = host.split(":");
            host = urlTokens[0];
            port = 80;
            try {
                port = Integer.valueOf(urlTokens[1]);
            } catch (Exception e) {
            }
        }

        // When host is still empty, a raw "host:port" URL is split the same way; otherwise the
        // whole URL becomes the host.
        if (host.equals("") && !url.equals("")) {
            if (url.contains(":")) {
                var urlTokens = url.split(":");
                host = urlTokens[0];
                port = 80;
                try {
                    port = Integer.valueOf(urlTokens[1]);
                } catch (Exception e) {
                }
            } else {
                host = url;
            }
        }
        Log.i("XXXXXXXXXX4", host + " - " + port);

        return new ByteArrayInputStream(rawRequest.toByteArray());
    }
}
