package dranoRen.wrapped.wrapped;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

/**
 * One SSH connection: connect() signs in with the password, login() opens a shell with a pty.
 * out carries keys and answers to the server, in the server's output for the reader.
 */
public class SSH {
	public OutputStream out;
	public InputStream in;
	private final String host;
	private final int port;
	private final String user;
	private final String password;
	private Session session;
	private ChannelShell channel;

	public SSH(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public void connect() throws JSchException {
		JSch jsch = new JSch();
		jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		session = jsch.getSession(user, host, port);
		session.setPassword(password);
		// 按 ~/.ssh/known_hosts 核对主机密钥, 未知或已变更的密钥由用户确认
		session.setUserInfo(new UserInfo() {
			public String getPassphrase() {
				return null;
			}

			public String getPassword() {
				return null;
			}

			public boolean promptPassword(String message) {
				return false;
			}

			public boolean promptPassphrase(String message) {
				return false;
			}

			public boolean promptYesNo(String message) {
				return JOptionPane.showConfirmDialog(null, message, "jSSH", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
			}

			public void showMessage(String message) {
				JOptionPane.showMessageDialog(null, message);
			}
		});
		session.connect(15000);
	}

	public void login() throws JSchException, IOException {
		channel = (ChannelShell) session.openChannel("shell");
		channel.setPty(true);
		in = channel.getInputStream();
		// PrintStream 的方法是同步的: 按键 (AWT 线程) 与应答/flush (读取线程) 不会交错写坏数据包
		out = new PrintStream(channel.getOutputStream(), true);
		channel.connect(15000);
	}

	public void write(String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	public void disconnect() {
		if (channel != null)
			channel.disconnect();
		if (session != null)
			session.disconnect();
	}
}
