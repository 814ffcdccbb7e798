/*
 * Accept loop of the proxy server, run on its own thread. It creates and binds the listening
 * socket on server.port, then accepts clients while server.running stays true. Each connection may
 * trigger a vibration and an IP-prefix check, and each accepted socket goes to a new
 * RequestHandler thread. Status and errors are reported through the server's broadcast methods.
 * The loop ends when stopListening or stopWithError clears running and closes the socket, which
 * makes accept throw.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.os.Vibrator;

import com.seldetra.proxyserver.http.RequestHandler;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;

final class ProxyListener
implements Runnable
{
	final ProxyServer server;

	ProxyListener(ProxyServer server)
	{
		this.server = server;
	}
	
	public final void run()
	{
		// create socket
        try { server.serverSocket = new ServerSocket(); } catch (Exception e) {}

        // set it to be reusable
        try { server.serverSocket.setReuseAddress(true); } catch (Exception e) {}

        // bind it
        try { server.serverSocket.bind(new InetSocketAddress(server.port)); } catch (Exception e) {}

        // Failures in the three setup steps above are swallowed, so a failed bind first shows up
        // when accept throws below.
        try { Thread.sleep(200); } catch (Exception e) {}
        

        // keep listening until the running variable is set to false
        try {
			server.broadcastUpdate("Listening for connections...", "");
            // ServerRunner.start sets running to true before starting this thread; running is read
            // again on every pass.
            while (server.running == true)
            {
                try
                {
                    // listen for and accept a client connection to serverSocket
                    Socket newSock = server.serverSocket.accept();

					// The 300 ms vibration comes before the IP check, so rejected clients also
					// trigger it.
					if(server.config.vibrateOnConnect==true)
					{
						((Vibrator) server.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);
					}

					if(server.config.checkAllowedIps==true)
					{
						// check list of allowed devices
						boolean allowed = false;
						String ip_connecting = newSock.getInetAddress().getHostAddress();
						
						Iterator iterator = server.config.allowedIps.iterator();
						while(iterator.hasNext())
						{
							AllowedIpEntry entry = (AllowedIpEntry)iterator.next();
							// An entry admits any address that begins with its text, and an empty
							// entry admits every address. The loop keeps scanning after a match.
							if(ip_connecting.startsWith(entry.ip)) {
								allowed = true;
							}
						}


						if(allowed==false)
						{
							server.broadcastError("IP not allowed...", ip_connecting);
							// A rejected client is held for one second before its socket is
							// closed, and no new connection is accepted during that second.
							try {Thread.sleep(1000);} catch (InterruptedException e) {
							}
		                    try { newSock.close(); } catch (Exception e) {}

							continue;
						}
						
						// start a client thread
	                    Thread ct = new RequestHandler(this.server, server.config, newSock);
	                    ct.start();
					} else {
						// start a client thread
	                    Thread ct = new RequestHandler(this.server, this.server.config, newSock);
	                    ct.start();
					}
					
                } catch (Exception e) {
                    // Errors while running stop the server and report the cause. Errors after
                    // running was cleared come from a stop call closing the socket and are
                    // ignored.
                    if (server.running==true) {
                    	server.stopWithError("Error 76 accepting/binding socket: "+e.toString(), "");
                    }
                }
            }

            server.running = false;

            // the client list is walked under the server lock; nothing is done per client
            synchronized(server) {
                for (Object ct : server.clients) {
                }
            }
            

            server.broadcastError("Listening stopped...", "");
        } catch (Exception e) {
        	// Failures outside the per-connection handler, such as in broadcasting or in walking
        	// the client list, stop the server with a report.
        	server.stopWithError("Error 455: "+e.toString(), "");
        }
	}
}
