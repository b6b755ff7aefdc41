package proxy.http.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A socket to dstHost:dstPort through an HTTP proxy's CONNECT tunnel, with Basic authentication
 * when a user is given.
 */
public class SocketFactory {

	public static Socket createSocket(String dstHost, int dstPort, String proxyHost, int proxyPort, String user, String password) throws IOException {
		Socket socket = new Socket(proxyHost, proxyPort);
		try {
			String target = dstHost + ":" + dstPort;
			StringBuilder request = new StringBuilder("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n");
			if (user != null && !user.isEmpty()) {
				String token = user + ":" + (password == null ? "" : password);
				request.append("Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)) + "\r\n");
			}
			request.append("\r\n");
			OutputStream out = socket.getOutputStream();
			out.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			// Read the reply head byte by byte, so nothing after it is taken from the tunnel
			InputStream in = socket.getInputStream();
			StringBuilder head = new StringBuilder();
			int c;
			while (!head.toString().endsWith("\r\n\r\n")) {
				if ((c = in.read()) < 0) {
					throw new IOException("HTTP代理连接已关闭");
				}
				head.append((char) c);
			}
			String status = head.substring(0, head.indexOf("\r\n"));
			String[] parts = status.split(" ");
			if (parts.length < 2 || !parts[1].equals("200")) {
				throw new IOException("HTTP代理拒绝连接: " + status);
			}
			return socket;
		} catch (IOException e) {
			socket.close();
			throw e;
		}
	}
}
