package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import proxy.http.client.SocketFactory;

/**
 * A socket through an HTTP CONNECT proxy (a tiny one started here) reaches a loopback echo server;
 * a proxy refusing the credentials gives an IOException.
 */
class SocketFactoryTest
{
	ServerSocket echo;
	ServerSocket proxy;

	static void serve(ServerSocket server, Handler h)
	{
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> {
						try {
							h.handle(s);
						} catch (IOException e) {
						}
					}).start();
				} catch (IOException e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	interface Handler
	{
		void handle(Socket s) throws IOException;
	}

	static void copy(InputStream in, OutputStream out)
	{
		try {
			in.transferTo(out);
		} catch (IOException e) {
		}
	}

	@BeforeEach
	void start() throws IOException
	{
		InetAddress lo = InetAddress.getLoopbackAddress();
		echo = new ServerSocket(0, 50, lo);
		serve(echo, s -> copy(s.getInputStream(), s.getOutputStream()));
		proxy = new ServerSocket(0, 50, lo);
		String auth = "Basic " + Base64.getEncoder().encodeToString("u:p".getBytes(StandardCharsets.UTF_8));
		serve(proxy, s -> {
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1), 1);
			String[] target = r.readLine().split(" ")[1].split(":");
			boolean ok = false;
			for (String l; !(l = r.readLine()).isEmpty();) {
				ok |= l.equals("Proxy-Authorization: " + auth);
			}
			OutputStream out = s.getOutputStream();
			if (!ok) {
				out.write("HTTP/1.1 407 Proxy Authentication Required\r\n\r\n".getBytes());
				s.close();
				return;
			}
			Socket dst = new Socket(target[0], Integer.parseInt(target[1]));
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
			new Thread(() -> copy(getIn(dst), out)).start();
			copy(s.getInputStream(), dst.getOutputStream());
		});
	}

	static InputStream getIn(Socket s)
	{
		try {
			return s.getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@AfterEach
	void stop() throws IOException
	{
		echo.close();
		proxy.close();
	}

	@Test
	void tunnelReachesLoopbackServer() throws Exception
	{
		try (Socket s = SocketFactory.createSocket("127.0.0.1", echo.getLocalPort(), "127.0.0.1", proxy.getLocalPort(), "u", "p")) {
			s.getOutputStream().write("hello".getBytes());
			byte[] buf = new byte[5];
			s.setSoTimeout(5000);
			int n = 0;
			while (n < 5) {
				n += s.getInputStream().read(buf, n, 5 - n);
			}
			assertEquals("hello", new String(buf));
		}
	}

	@Test
	void refusedCredentialsThrow()
	{
		IOException e = assertThrows(IOException.class,
				() -> SocketFactory.createSocket("127.0.0.1", echo.getLocalPort(), "127.0.0.1", proxy.getLocalPort(), "u", "wrong"));
		assertTrue(e.getMessage().contains("407"));
	}
}
