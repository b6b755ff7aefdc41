package com.jediterm.ssh.jsch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.jediterm.terminal.Questioner;
import com.jediterm.terminal.model.LinesBuffer;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.settings.DefaultTabbedSettingsProvider;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.DesUtil;
import seldanex.SessionCallbacks.SessionEvent;
import seldanex.model.ProxyConfig;

/**
 * A terminal tab against an SSH server on 127.0.0.1 (Apache MINA sshd running /bin/sh): user "test"
 * signs in with a password, "keyuser" with a key.
 */
class JSchShellTtyConnectorTest {
	static SshServer sshd;

	@BeforeAll
	static void startServer() throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> "test".equals(user) && "secret".equals(password));
		sshd.setPublickeyAuthenticator((user, key, session) -> "keyuser".equals(user));
		sshd.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
		sshd.start();
		// 测试服务器的主机密钥每次都是新的
		JSch.setConfig("StrictHostKeyChecking", "no");
	}

	@AfterAll
	static void stopServer() throws Exception {
		sshd.stop();
	}

	JediTermWidget open(String user, String password, ConnectConfig cc) throws Exception {
		JediTermWidget widget = new JediTermWidget(new DefaultTabbedSettingsProvider());
		JSchShellTtyConnector connector = new JSchShellTtyConnector("127.0.0.1", sshd.getPort(), user, DesUtil.encrypt(password), cc);
		widget.createTerminalSession(connector).start(-1);
		for (int i = 0; i < 100 && widget.getTerminalStarter() == null; i++) {
			Thread.sleep(100);
		}
		return widget;
	}

	/** Waits for the screen line to read text; gives the line's last text. */
	static String line(JediTermWidget widget, int index, String text) throws InterruptedException {
		LinesBuffer screen = widget.getTerminalTextBuffer().getScreenBuffer();
		for (int i = 0; i < 100 && !screen.getLineText(index).equals(text); i++) {
			Thread.sleep(100);
		}
		return screen.getLineText(index);
	}

	@Test
	void commandOutputReachesScreen() throws Exception {
		JediTermWidget widget = open("test", "secret", new ConnectConfig());
		widget.getTerminalStarter().sendString("clear; echo hello-$((6*7))\n");
		assertEquals("hello-42", line(widget, 0, "hello-42"));
		widget.close();
	}

	@Test
	void encryptedKeyWithStoredPassphraseSignsIn(@TempDir Path dir) throws Exception {
		String key = dir.resolve("id_rsa").toString();
		KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048).writePrivateKey(key, "key-phrase".getBytes());
		ConnectConfig cc = new ConnectConfig();
		cc.setAuthType(ConnectConfig.AUTH_PUBLIC_KEY);
		cc.setKeyPath(key);
		cc.setKeyPassword(DesUtil.encrypt("key-phrase"));
		JediTermWidget widget = open("keyuser", null, cc);
		assertTrue(widget.isDisconnectEnable());
		widget.close();
	}

	@Test
	void refusedPasswordEndsClosed() throws Exception {
		JediTermWidget widget = new JediTermWidget(new DefaultTabbedSettingsProvider());
		JSchShellTtyConnector connector = new JSchShellTtyConnector("127.0.0.1", sshd.getPort(), "test", DesUtil.encrypt("wrong"), new ConnectConfig());
		widget.createTerminalSession(connector);
		List<Integer> events = new ArrayList<>();
		List<String> messages = new ArrayList<>();
		Questioner questioner = new Questioner() {
			public boolean questionYesNo(String message) {
				return false;
			}

			public void showMessage(String message) {
				messages.add(message);
			}
		};
		assertFalse(connector.init(questioner, event -> events.add(event.getType()), new ConnectConfig(), null, 80, "UTF-8"));
		assertEquals(List.of(SessionEvent.TYPE_CLOSED), events);
		assertTrue(messages.get(0).contains("Auth"), messages.toString());
	}

	static void pipe(InputStream in, OutputStream out) {
		new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (IOException e) {
			}
		}).start();
	}

	@Test
	void httpProxyWithoutUserCarriesTheSession() throws Exception {
		// a CONNECT proxy on loopback that asks for no user, as tinyproxy does by default
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		List<String> requests = new ArrayList<>();
		new Thread(() -> {
			try (Socket s = proxy.accept()) {
				BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1), 1);
				for (String l; !(l = r.readLine()).isEmpty();) {
					requests.add(l);
				}
				String[] target = requests.get(0).split(" ")[1].split(":");
				Socket dst = new Socket(target[0], Integer.parseInt(target[1]));
				s.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes());
				pipe(dst.getInputStream(), s.getOutputStream());
				s.getInputStream().transferTo(dst.getOutputStream());
			} catch (IOException e) {
			}
		}).start();
		ProxyConfig pc = new ProxyConfig();
		pc.setId(4242);
		pc.setType(ProxyConfig.TYPE_HTTP);
		pc.setHost("127.0.0.1");
		pc.setPort(proxy.getLocalPort());
		pc.setUsername("");
		pc.setPassword("");
		// the test home keeps the settings of earlier runs, with this id's old port
		App.getInstance().getConfig().getProxyList().removeIf(p -> p.getId() == 4242);
		App.getInstance().getConfig().getProxyList().add(pc);
		ConnectConfig cc = new ConnectConfig();
		cc.setProxyId(4242);
		JediTermWidget widget = open("test", "secret", cc);
		widget.getTerminalStarter().sendString("clear; echo via-proxy\n");
		assertEquals("via-proxy", line(widget, 0, "via-proxy"));
		assertEquals("CONNECT 127.0.0.1:" + sshd.getPort() + " HTTP/1.0", requests.get(0));
		widget.close();
		proxy.close();
		App.getInstance().getConfig().getProxyList().remove(pc);
	}
}
