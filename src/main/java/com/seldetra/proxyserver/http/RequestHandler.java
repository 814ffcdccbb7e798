/*
 * Serves one accepted client connection on its own thread. It picks a remote endpoint, opens a
 * socket to it, and starts two StreamRelay threads, then ends: one relay copies client bytes to
 * the remote and the other copies remote bytes back. With a fixed target configured, the request
 * is not read at all. Otherwise RequestParser reads the header bytes to find the host and port,
 * which are checked against the configured host rules to block the request, redirect it or connect
 * directly. Errors are reported through the ProxyServer log and are not thrown.
 */
package com.seldetra.proxyserver.http;

import com.seldetra.proxyserver.HostRule;
import com.seldetra.proxyserver.ProxyServer;
import com.seldetra.proxyserver.ServerConfig;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;

public final class RequestHandler extends Thread {
    Socket clientSocket = null;
    Socket remoteSocket = null;
    RequestParser parser = null;
    ServerConfig config = null;
    ProxyServer logger;
    String pendingData = "";
    InputStream clientInput = null;
    InputStream requestInput = null;

    public RequestHandler(ProxyServer log, final ServerConfig conf, final Socket socket) {
        clientSocket = socket;
        logger = log;
        config = conf;
        parser = new RequestParser();
    }

    private String getClientAddress() {
        return clientSocket.getInetAddress().getHostAddress();
    }

    public final void run() {
        try {
            // With proxy auth on and a target host set, every connection goes unparsed to that one
            // host; requestInput is still null here, so the upstream relay copies only the live
            // client stream.
            if (config.useProxyAuth && !config.targetHost.equals("")) {
                logger.broadcastUpdate("New request, forwarding...", getClientAddress());

                clientInput = clientSocket.getInputStream();

                remoteSocket = new Socket(config.targetHost, config.targetPort);

                var upStream = new StreamRelay(requestInput, clientInput, clientSocket, remoteSocket, logger, config);
                var downStream = new StreamRelay(remoteSocket, clientSocket, logger, config);

                upStream.start();
                downStream.start();

                return;
            }

            clientInput = clientSocket.getInputStream();
            // parse consumes the header bytes from the client stream and returns them as a
            // separate stream, so they can still be sent ahead of the rest of clientInput.
            requestInput = parser.parse(clientInput);

            HostRule matchedRule = null;

            // The loop has no break, so when several rules match, the last one in the list wins. A
            // rule with lowercase set compares ignoring case, e.g. rule host "Example.com" matches
            // parsed host "example.COM".
            for (var currentRule : config.blockedIps) {
                if (!currentRule.lowercase && currentRule.host.equals(parser.host))
                    matchedRule = currentRule;
                else if (currentRule.lowercase && currentRule.host.toLowerCase().equals(parser.host.toLowerCase()))
                    matchedRule = currentRule;
            }

            if (matchedRule != null) {
                if (matchedRule.block) {
                    logger.broadcastUpdate("New request, blocked: " + parser.method + " " + parser.host + ":" + parser.port + "...", getClientAddress());

                    try {
                        requestInput.close();
                    } catch (Exception e3) {
                    }
                    try {
                        clientInput.close();
                    } catch (Exception e3) {
                    }
                    try {
                        clientSocket.close();
                    } catch (Exception e3) {
                    }

                    try {
                        remoteSocket.close();
                    } catch (Exception e3) {
                    }

                    return;
                }

                logger.broadcastUpdate("New request, forwarding: " + parser.method + " " + parser.host + ":" + parser.port + " -> " + matchedRule.forwardHost + ":" + matchedRule.forwardPort + "...", getClientAddress());

                // The rule's forwardHost and forwardPort replace the destination parsed from the
                // request.
                remoteSocket = new Socket(matchedRule.forwardHost, matchedRule.forwardPort);

                // For a CONNECT tunnel, the client gets the 200 reply directly from here.
                // requestInput is then dropped so the CONNECT header bytes are not sent on to the
                // remote, and only the bytes the client sends after the reply are relayed.
                if (parser.method.equals("connect") && config.logToFile) {
                    try {
                        var out = new DataOutputStream(clientSocket.getOutputStream());
                        out.write("HTTP/1.0 200 Connection established\nProxy-agent: ProxyServer/1.0\n\r\n".getBytes());
                        out.flush();
                    } catch (Exception e2) {
                        logger.broadcastError("Error 43: " + e2.getMessage(), getClientAddress());
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (Exception es) {
                    }
                    requestInput = null;
                }

                // The upstream relay reads from the client side and writes to remoteSocket; the
                // downstream relay reads remoteSocket and writes to clientSocket.
                var upStream = new StreamRelay(requestInput, clientInput, clientSocket, remoteSocket, logger, config);
                var downStream = new StreamRelay(remoteSocket, clientSocket, logger, config);

                upStream.start();
                downStream.start();

                return;
            }

            logger.broadcastUpdate("New request: " + parser.method + " " + parser.host + ":" + parser.port + "...", getClientAddress());

            // No rule matched, so the connection goes to the host and port parsed from the
            // request.
            remoteSocket = new Socket(parser.host, parser.port);

            if (parser.method.equals("connect") && config.logToFile) {
                try {
                    var out = new DataOutputStream(clientSocket.getOutputStream());
                    out.write("HTTP/1.0 200 Connection established\nProxy-agent: ProxyServer/2.9\n\r\n".getBytes());
                    out.flush();
                } catch (Exception e2) {
                    logger.broadcastError("Error 43: " + e2.getMessage(), getClientAddress());
                }
                try {
                    Thread.sleep(500L);
                } catch (Exception es) {
                }
                requestInput = null;
            }

            var upStream = new StreamRelay(requestInput, clientInput, clientSocket, remoteSocket, logger, config);
            var downStream = new StreamRelay(remoteSocket, clientSocket, logger, config);

            upStream.start();
            downStream.start();
        } catch (Exception e) {
            logger.broadcastError("Error 65: " + e.getMessage(), getClientAddress());
        }
    }
}
