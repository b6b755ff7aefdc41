package seldanex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jediterm.ssh.jsch.JSchShellTtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;

import seldanex.SessionCallbacks.SessionEvent;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;

/**
 * 新建的连接 shell 就绪后主窗口启动本机 ping，回复给出延迟（在 Xvfb 下运行）
 */
class MonitorPingTest {

	@Test
	void readyShellStartsPingThatGivesDelay(@TempDir Path dir) throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("host.ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> true);
		sshd.setShellFactory(new ProcessShellFactory("/bin/bash", "/bin/bash", "-i"));
		sshd.start();
		MonitorScanner[] scanner = new MonitorScanner[1];
		try {
			Session session = new JSch().getSession("u", "127.0.0.1", sshd.getPort());
			session.setPassword("p");
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(5000);
			ConnectConfig cc = new ConnectConfig();
			cc.setHost("127.0.0.1");
			JSchShellTtyConnector connector = new JSchShellTtyConnector("127.0.0.1", sshd.getPort(), "u", "", cc);
			connector.init(null, null, cc, session, 80, "UTF-8");
			SwingUtilities.invokeAndWait(() -> {
				MainWindow w = new MainWindow();
				App.getWindowManager().addWindow(w);
				w.showMainWindow();
				JediTermWidget widget = w.createNewWidget();
				widget.setConnectConfig_cache(cc);
				scanner[0] = new MonitorScanner(widget);
				widget.setMonitorScanner(scanner[0]);
				w.onSessionEvent(new SessionEvent(SessionEvent.TYPE_SHELL_READY, widget.createTerminalSession(connector)));
			});
			MonitorData md = scanner[0].getMonitorData();
			for (int i = 0; i < 100 && md.getDelay() < 0; i++) {
				Thread.sleep(100);
			}
			// 本机回环的往返不到 1ms, 记为 0; 没有回复时是 -1
			assertTrue(md.getDelay() >= 0);
		} finally {
			if (scanner[0] != null) {
				scanner[0].stopMonitor();
			}
			sshd.stop(true);
		}
	}
}
