package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import seldanex.config.PFConfig;
import seldanex.pf.PFTools;

/**
 * Tunnel rules on a JSch session to an in-test SSH server (TCP forwarding allowed) carry bytes to a
 * loopback echo server; the SOCKS5 listener closes when its rule is removed or its session ends.
 */
class PFToolsTest
{
	SshServer sshd;
	ServerSocket echo;
	Session session;

	@BeforeEach
	void start() throws Exception
	{
		echo = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!echo.isClosed()) {
				try {
					Socket s = echo.accept();
					new Thread(() -> {
						try {
							s.getInputStream().transferTo(s.getOutputStream());
						} catch (IOException e) {
						}
					}).start();
				} catch (IOException e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, s) -> "secret".equals(password));
		sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		sshd.start();
		session = connect();
	}

	Session connect() throws Exception
	{
		Session s = new JSch().getSession("test", "127.0.0.1", sshd.getPort());
		s.setPassword("secret");
		s.setConfig("StrictHostKeyChecking", "no");
		s.connect(10000);
		return s;
	}

	@AfterEach
	void stop() throws Exception
	{
		session.disconnect();
		sshd.stop(true);
		echo.close();
	}

	/** n different free ports (all held open while picking) */
	static int[] freePorts(int n) throws IOException
	{
		ServerSocket[] ss = new ServerSocket[n];
		int[] ports = new int[n];
		for (int i = 0; i < n; i++) {
			ss[i] = new ServerSocket(0);
			ports[i] = ss[i].getLocalPort();
		}
		for (ServerSocket s : ss) {
			s.close();
		}
		return ports;
	}

	static PFConfig rule(int type, int listenPort, int targetPort)
	{
		PFConfig pf = new PFConfig();
		pf.setName("t" + type);
		pf.setType(type);
		pf.setListenPort(listenPort);
		pf.setTargetHost("127.0.0.1");
		pf.setTargetPort(targetPort);
		return pf;
	}

	static void assertEcho(Socket s) throws IOException
	{
		s.setSoTimeout(10000);
		s.getOutputStream().write("ping".getBytes());
		byte[] buf = new byte[4];
		new DataInputStream(s.getInputStream()).readFully(buf);
		assertEquals("ping", new String(buf));
	}

	/** the JDK may finish closing a listener whose thread is in accept() a little later */
	static boolean closedWithin(int port, long ms) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(100)) {
			try (Socket s = new Socket("127.0.0.1", port)) {
			} catch (IOException e) {
				return true;
			}
		}
		return false;
	}

	@Test
	void localRemoteAndSocksRulesCarryBytesUntilRemoved() throws Exception
	{
		int[] ports = freePorts(3);
		List<PFConfig> rules = new ArrayList<>();
		rules.add(rule(PFConfig.TYPE_LOCAL, ports[0], echo.getLocalPort()));
		rules.add(rule(PFConfig.TYPE_REMOTE, ports[1], echo.getLocalPort()));
		rules.add(rule(PFConfig.TYPE_SOCKS5, ports[2], 0));
		PFTools.verifyTunnels(rules, session);

		try (Socket s = new Socket("127.0.0.1", rules.get(0).getListenPort())) {
			assertEcho(s);
		}
		// the server listens for the remote rule and sends it back through the client
		try (Socket s = new Socket("127.0.0.1", rules.get(1).getListenPort())) {
			assertEcho(s);
		}
		assertSocksEcho(rules.get(2).getListenPort());

		PFTools.applyTunnels(rules, session);
		assertTrue(closedWithin(rules.get(2).getListenPort(), 3000));
	}

	/** a SOCKS5 CONNECT to the echo server through the listener on socksPort */
	void assertSocksEcho(int socksPort) throws IOException
	{
		try (Socket s = new Socket("127.0.0.1", socksPort)) {
			OutputStream out = s.getOutputStream();
			InputStream in = s.getInputStream();
			s.setSoTimeout(10000);
			out.write(new byte[] { 5, 1, 0 });
			assertEquals(5, in.read());
			assertEquals(0, in.read());
			int port = echo.getLocalPort();
			out.write(new byte[] { 5, 1, 0, 1, 127, 0, 0, 1, (byte) (port >> 8), (byte) port });
			byte[] reply = new byte[10];
			new DataInputStream(in).readFully(reply);
			assertEquals(0, reply[1]);
			assertEcho(s);
		}
	}

	@Test
	void socksTunnelClosesWithItsSessionAndServesTheNextOne() throws Exception
	{
		List<PFConfig> rules = List.of(rule(PFConfig.TYPE_SOCKS5, freePorts(1)[0], 0));
		PFTools.verifyTunnels(rules, session);
		session.disconnect();
		assertTrue(closedWithin(rules.get(0).getListenPort(), 3000));
		session = connect();
		PFTools.verifyTunnels(rules, session);
		assertSocksEcho(rules.get(0).getListenPort());
	}
}
