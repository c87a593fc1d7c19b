/*
 * Implements Apache HttpClient's SocketFactory by passing each of its three calls to the library's
 * SSL socket factory, which is held in a field of each instance.
 */
package org.tornerex.program.android.sync.flickr.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * The socket factory for https: hands each call to Apache's SSL socket factory, which checks the
 * server's certificate and host name.
 */
@SuppressWarnings("deprecation")
public class EasySSLSocketFactory implements SocketFactory {

	SocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();

	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		// Connecting, creating and the isSecure check all answer as the delegate does, so sockets
		// behave as the library's own SSL factory makes them.
		return sslSocketFactory.connectSocket(sock, host, port, localAddress, localPort, params);
	}

	public Socket createSocket() throws IOException {
		return sslSocketFactory.createSocket();
	}

	public boolean isSecure(Socket sock) {
		return sslSocketFactory.isSecure(sock);
	}

}
