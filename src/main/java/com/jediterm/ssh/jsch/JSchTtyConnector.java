package com.jediterm.ssh.jsch;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.jediterm.terminal.Questioner;
import com.jediterm.terminal.TtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.DesUtil;
import seldanex.SSHConfig;
import seldanex.SessionCallbacks.SessionEvent;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.Tools;
import seldanex.model.ProxyConfig;
import seldanex.ui.AskKeyDialog;

/**
 * 终端连接: 按连接配置建立(或复用)JSch会话, 打开一个通道, 把输出交给终端, 状态以 SessionEvent 报告
 */
public abstract class JSchTtyConnector<T extends Channel> implements TtyConnector {
	// jsch 不记录"连接中", 在此保存
	static final Set<Session> CONNECTING = ConcurrentHashMap.newKeySet();
	// 本次运行中已接受的主机密钥, 终端与传输会话共用
	public static final JSch KNOWN_HOSTS = new JSch();

	final String host;
	final int port;
	final String user;
	final String password;
	ConnectConfig connectConfig;
	JediTermWidget widget;
	SessionListener listener;
	Session session;
	boolean ownSession;
	T channel;
	InputStreamReader reader;
	OutputStream output;
	Charset charset = StandardCharsets.UTF_8;
	boolean closedReported;

	public JSchTtyConnector(String host, int port, String user, String password, ConnectConfig cc) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.connectConfig = cc;
	}

	abstract T openChannel(Session session, int columns) throws JSchException;

	abstract void setPtySize(T channel, int columns, int rows, int width, int height);

	public static boolean isConnecting(Session session) {
		return session != null && CONNECTING.contains(session);
	}

	/** session.connect(), counted as "connecting" while it runs. */
	public static void connect(Session session) throws JSchException {
		CONNECTING.add(session);
		try {
			session.connect();
		} finally {
			CONNECTING.remove(session);
		}
	}

	/** A session to host:port with the program's session settings and the config's proxy; not connected yet. */
	public static Session createSession(JSch jsch, String user, String host, int port, ConnectConfig cc) throws JSchException {
		Session session = jsch.getSession(user, host, port);
		session.setConfig(SSHConfig.sessionConfig);
		if (cc.getProxyId() != 0) {
			ProxyConfig pc = App.getInstance().getConfig().getProxyConfig(cc.getProxyId());
			if (pc.getType() == ProxyConfig.TYPE_SOCKS5) {
				ProxySOCKS5 proxy = new ProxySOCKS5(pc.getHost(), pc.getPort());
				proxy.setUserPasswd(pc.getUsername(), pc.getPassword());
				session.setProxy(proxy);
			} else if (pc.getType() == ProxyConfig.TYPE_HTTP) {
				ProxyHTTP proxy = new ProxyHTTP(pc.getHost(), pc.getPort());
				// JSch sends a Basic header for any user, even an empty one, and fails encoding ":"
				if (!Tools.isEmpty(pc.getUsername())) {
					proxy.setUserPasswd(pc.getUsername(), pc.getPassword());
				}
				session.setProxy(proxy);
			}
		}
		return session;
	}

	/**
	 * Opens the channel on the given session, or on a new one signed in with the stored password
	 * or key. A failure is shown in the tab and reported as TYPE_CLOSED.
	 */
	@Override
	public boolean init(final Questioner q, SessionListener sl, ConnectConfig cc, Session reuse, int width, String charsetName) {
		listener = sl;
		connectConfig = cc;
		if (charsetName != null) {
			charset = Charset.forName(charsetName);
		}
		try {
			if (reuse != null && reuse.isConnected()) {
				session = reuse;
			} else {
				JSch jsch = new JSch();
				jsch.setHostKeyRepository(KNOWN_HOSTS.getHostKeyRepository());
				if (cc.getAuthType() == ConnectConfig.AUTH_PUBLIC_KEY) {
					addKey(jsch, cc);
				}
				session = createSession(jsch, user, host, port, cc);
				session.setPassword(DesUtil.decrypt(password));
				session.setUserInfo(new UserInfo() {
					public String getPassphrase() {
						return null;
					}

					public String getPassword() {
						return null;
					}

					// 保存的密码被拒绝后不再询问
					public boolean promptPassword(String message) {
						return false;
					}

					public boolean promptPassphrase(String message) {
						return false;
					}

					public boolean promptYesNo(String message) {
						return q.questionYesNo(message);
					}

					public void showMessage(String message) {
						q.showMessage(message);
					}
				});
				ownSession = true;
				connect(session);
				fire(SessionEvent.TYPE_MONITOR_START);
			}
			channel = openChannel(session, width);
			reader = new InputStreamReader(channel.getInputStream(), charset);
			output = channel.getOutputStream();
			channel.connect();
			if (ownSession) {
				fire(SessionEvent.TYPE_SHELL_READY);
			}
			return true;
		} catch (Exception e) {
			q.showMessage(getName() + ": " + e.getMessage());
			reportClosed();
			return false;
		}
	}

	/** The key file, its passphrase from the config or, when that one fails, from the passphrase dialog. */
	void addKey(JSch jsch, ConnectConfig cc) throws JSchException {
		KeyPair key = KeyPair.load(jsch, cc.getKeyPath());
		String passphrase = cc.getKeyPassword();
		boolean encrypted = key.isEncrypted();
		if (encrypted && (Tools.isEmpty(passphrase) || !key.decrypt(DesUtil.decrypt(passphrase)))) {
			AskKeyDialog dialog = new AskKeyDialog(widget.getMainWindow(), cc, null, 0);
			if (!dialog.isPassphraseOk()) {
				throw new JSchException("私钥密码错误");
			}
			passphrase = dialog.getKeyPassword();
		}
		jsch.addIdentity(cc.getKeyPath(), encrypted ? DesUtil.decrypt(passphrase).getBytes(StandardCharsets.UTF_8) : null);
	}

	// 已被新连接替换的旧连接不再报告
	void fire(int type) {
		if (listener != null && widget.getTtyConnector() == this) {
			listener.onSessionEvent(new SessionEvent(type, widget.createTerminalSession(this)));
		}
	}

	synchronized void reportClosed() {
		if (!closedReported) {
			closedReported = true;
			fire(SessionEvent.TYPE_CLOSED);
		}
	}

	@Override
	public int read(char[] buf, int offset, int length) throws IOException {
		int n = -1;
		try {
			n = reader.read(buf, offset, length);
		} finally {
			if (n < 0) {
				reportClosed();
			}
		}
		return n;
	}

	@Override
	public void write(byte[] bytes) throws IOException {
		output.write(bytes);
		output.flush();
	}

	@Override
	public void write_cache(byte[] bytes) throws IOException {
		output.write(bytes);
	}

	@Override
	public void write(String string) throws IOException {
		write(string.getBytes(charset));
	}

	@Override
	public void flush() throws IOException {
		output.flush();
	}

	@Override
	public void resize(Dimension pixelSize, Dimension termSize) {
		setPtySize(channel, termSize.width, termSize.height, pixelSize.width, pixelSize.height);
	}

	@Override
	public boolean isConnected() {
		return channel != null && channel.isConnected();
	}

	@Override
	public int waitFor() throws InterruptedException {
		while (channel == null || !channel.isClosed()) {
			Thread.sleep(100);
		}
		return channel.getExitStatus();
	}

	@Override
	public void close() {
		if (channel != null) {
			channel.disconnect();
		}
		if (ownSession && session != null) {
			session.disconnect();
		}
	}

	@Override
	public String getName() {
		return user + "@" + host + ":" + port;
	}

	@Override
	public void setJediTermWidget(JediTermWidget jtw) {
		widget = jtw;
	}

	@Override
	public JediTermWidget getJediTermWidget() {
		return widget;
	}

	@Override
	public void setConnectConfig(ConnectConfig cc) {
		connectConfig = cc;
	}

	@Override
	public ConnectConfig getConnectConfig() {
		return connectConfig;
	}

	@Override
	public Session getSession() {
		return session;
	}
}
