package seldanex.pf;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jediterm.ssh.jsch.JSchTtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalSession;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.config.PFConfig;

/**
 * 隧道: local (-L) and remote (-R) rules go through jsch's own port forwarding. jsch has no dynamic
 * forwarding, so a SOCKS5 rule is a listener on 127.0.0.1 that opens one stream forwarder per
 * CONNECT request.
 */
public class PFTools {
	/** SOCKS5 listeners by session and port; the tunnel and accept threads both change it */
	static ConcurrentHashMap<String, ServerSocket> socksServers = new ConcurrentHashMap<>();

	/**
	 * Starts the tunnels of the connection once its shell is ready.
	 */
	@SuppressWarnings("unchecked")
	public static void forward(String host, TerminalSession terminalSession) {
		JediTermWidget widget = terminalSession.getWidget();
		ConnectConfig config = widget.getConnectConfig_cache();
		JSchTtyConnector<Channel> connector = (JSchTtyConnector<Channel>) widget.getTtyConnector();
		if (config == null || connector == null || config.getPfConfigs() == null) {
			return;
		}
		MLog.info("隧道 " + host + ": " + config.getPfConfigs().size());
		verifyTunnels(config.getPfConfigs(), connector.getSession());
	}

	/**
	 * Stops the listed tunnels on the session; rules that are not running are skipped.
	 */
	public static void applyTunnels(List<PFConfig> list, Session session) {
		for (PFConfig pf : list) {
			try {
				if (pf.getType() == PFConfig.TYPE_LOCAL) {
					session.delPortForwardingL(pf.getListenPort());
				} else if (pf.getType() == PFConfig.TYPE_REMOTE) {
					session.delPortForwardingR(pf.getListenPort());
				} else if (pf.getType() == PFConfig.TYPE_SOCKS5) {
					ServerSocket server = socksServers.remove(key(session, pf));
					if (server != null) {
						server.close();
					}
				}
			} catch (Exception e) {
				MLog.info("停止隧道失败 " + pf.getName() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Starts every listed tunnel that is not running yet; a rule that fails (port in use, refused
	 * by the server) is logged and the others still start.
	 */
	public static void verifyTunnels(List<PFConfig> list, Session session) {
		for (PFConfig pf : list) {
			try {
				if (pf.getType() == PFConfig.TYPE_LOCAL) {
					session.setPortForwardingL(pf.getListenPort(), pf.getTargetHost(), pf.getTargetPort());
				} else if (pf.getType() == PFConfig.TYPE_REMOTE) {
					session.setPortForwardingR(pf.getListenPort(), pf.getTargetHost(), pf.getTargetPort());
				} else if (pf.getType() == PFConfig.TYPE_SOCKS5 && !socksServers.containsKey(key(session, pf))) {
					startSocks(pf, session);
				}
			} catch (Exception e) {
				MLog.info("启动隧道失败 " + pf.getName() + ": " + e.getMessage());
			}
		}
	}

	static String key(Session session, PFConfig pf) {
		return System.identityHashCode(session) + ":" + pf.getListenPort();
	}

	static void startSocks(PFConfig pf, final Session session) throws IOException {
		final ServerSocket server = new ServerSocket(pf.getListenPort(), 50, InetAddress.getLoopbackAddress());
		final String key = key(session, pf);
		// accept wakes up now and then to see whether the session has ended
		server.setSoTimeout(200);
		socksServers.put(key, server);
		start(new Runnable() {
			public void run() {
				while (!server.isClosed() && session.isConnected()) {
					try {
						final Socket client = server.accept();
						start(new Runnable() {
							public void run() {
								serveSocks(client, session);
							}
						});
					} catch (IOException e) {
						// a timeout, or closed by applyTunnels
					}
				}
				// the session has ended (断开, tab closed): the port is freed for the next session
				socksServers.remove(key, server);
				try {
					server.close();
				} catch (IOException e) {
				}
			}
		});
	}

	/**
	 * One SOCKS5 client: no authentication, CONNECT only (IPv4, domain name or IPv6 target).
	 */
	static void serveSocks(Socket client, Session session) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			final OutputStream out = client.getOutputStream();
			if (in.readByte() != 5) {
				client.close();
				return;
			}
			in.skipBytes(in.readUnsignedByte());
			out.write(new byte[] { 5, 0 });
			byte[] head = new byte[4];
			in.readFully(head);
			String host;
			if (head[3] == 1 || head[3] == 4) {
				byte[] addr = new byte[head[3] == 1 ? 4 : 16];
				in.readFully(addr);
				host = InetAddress.getByAddress(addr).getHostAddress();
			} else {
				byte[] name = new byte[in.readUnsignedByte()];
				in.readFully(name);
				host = new String(name, "UTF-8");
			}
			int port = in.readUnsignedShort();
			if (head[1] != 1) {
				out.write(new byte[] { 5, 7, 0, 1, 0, 0, 0, 0, 0, 0 });
				client.close();
				return;
			}
			final Channel channel = session.getStreamForwarder(host, port);
			final InputStream remoteIn = channel.getInputStream();
			final OutputStream remoteOut = channel.getOutputStream();
			try {
				channel.connect(10000);
			} catch (JSchException e) {
				out.write(new byte[] { 5, 5, 0, 1, 0, 0, 0, 0, 0, 0 });
				client.close();
				return;
			}
			out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
			out.flush();
			start(new Runnable() {
				public void run() {
					pump(remoteIn, out, client, channel);
				}
			});
			pump(in, remoteOut, client, channel);
		} catch (Exception e) {
			try {
				client.close();
			} catch (IOException e1) {
			}
		}
	}

	static void pump(InputStream in, OutputStream out, Socket client, Channel channel) {
		byte[] buf = new byte[32 * 1024];
		try {
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
		} finally {
			channel.disconnect();
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	static void start(Runnable r) {
		Thread t = new Thread(r, "pf");
		t.setDaemon(true);
		t.start();
	}
}
