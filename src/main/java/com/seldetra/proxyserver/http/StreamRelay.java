/*
 * Copies bytes one way between two sockets on its own thread, reading through a 1024-byte buffer
 * and writing to destSocket's output stream. The four-argument constructor makes it read from
 * sourceSocket until end of stream. The six-argument one makes it drain primaryInput and then
 * secondaryInput, which RequestHandler passes as the captured request headers and the live client
 * stream. Both modes close the destination output stream and the source socket when done.
 */
package com.seldetra.proxyserver.http;

import com.seldetra.proxyserver.ProxyServer;
import com.seldetra.proxyserver.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class StreamRelay extends Thread {
    InputStream primaryInput = null;
    InputStream secondaryInput = null;
    Socket sourceSocket = null;
    Socket destSocket = null;
    ServerConfig config = null;
    ProxyServer logger;
    String label = "";

    public StreamRelay(InputStream input1, InputStream input2, Socket socket1, Socket socket2, ProxyServer log, final ServerConfig conf) {
        primaryInput = input1;
        secondaryInput = input2;
        sourceSocket = socket1;
        destSocket = socket2;
        logger = log;
        config = conf;
    }

    public StreamRelay(Socket socket1, Socket socket2, ProxyServer log, final ServerConfig conf) {
        sourceSocket = socket1;
        destSocket = socket2;
        logger = log;
        config = conf;
    }

    public final void run() {
        InputStream input = null;
        final var buffer = new byte[1024];
        OutputStream out = null;
        try {
            out = destSocket.getOutputStream();
            if (primaryInput == null && secondaryInput == null) {
                input = sourceSocket.getInputStream();

                // The read timeout is in milliseconds, so timeoutSeconds 30 gives 30000, and a
                // value of 0 lets reads wait with no limit.
                sourceSocket.setSoTimeout(config.timeoutSeconds * 1000);
                sourceSocket.setKeepAlive(config.notifyOnError);
                var count = 0;
                try {
                    // Stops at end of stream; a read timeout or any other failure is swallowed and
                    // simply ends the copy.
                    while ((count = input.read(buffer)) > 0)
                        out.write(buffer, 0, count);
                } catch (Exception e5) {
                }
                try {
                    // Closing a socket's output stream also closes that socket, so this ends the
                    // destination connection as well.
                    out.close();
                } catch (Exception e5) {
                }
                try {
                    input.close();
                } catch (Exception e5) {
                }
                try {
                    primaryInput.close();
                } catch (Exception e5) {
                }
                try {
                    secondaryInput.close();
                } catch (Exception e5) {
                }
                try {
                    sourceSocket.close();
                } catch (Exception e5) {
                }

                return;
            }

            sourceSocket.setSoTimeout(config.timeoutSeconds * 1000);
            sourceSocket.setKeepAlive(config.notifyOnError);
            var bytesRead = 0;

            // Order matters: the already-read header bytes must reach the destination before any
            // later client bytes. Failures inside these loops are swallowed, so the outer handlers
            // see only errors from getOutputStream or the socket option calls.
            if (primaryInput != null) {
                try {
                    while ((bytesRead = primaryInput.read(buffer)) > 0)
                        out.write(buffer, 0, bytesRead);
                    primaryInput.close();
                } catch (Exception e) {
                }
            }

            if (secondaryInput != null) {
                try {
                    while ((bytesRead = secondaryInput.read(buffer)) > 0)
                        out.write(buffer, 0, bytesRead);
                    secondaryInput.close();
                } catch (Exception e) {
                }
            }
        } catch (SocketTimeoutException e) {
            logger.broadcastError("Socket timeout: " + e.getMessage() + "...", "");
        } catch (IOException ihe) {
        } finally {
            // This block also runs after the return above, so both modes end with the source
            // socket closed.
            try {
                out.close();
            } catch (Exception e5) {
            }
            try {
                input.close();
            } catch (Exception e5) {
            }
            try {
                primaryInput.close();
            } catch (Exception e5) {
            }
            try {
                secondaryInput.close();
            } catch (Exception e5) {
            }
            try {
                sourceSocket.close();
            } catch (Exception e5) {
            }
            
        }
    }
}
