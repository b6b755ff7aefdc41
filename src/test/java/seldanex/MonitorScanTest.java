package seldanex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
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
import com.jediterm.terminal.ui.settings.DefaultTabbedSettingsProvider;

import seldanex.SessionCallbacks.SessionEvent;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;

/** 对测试内的 sshd（真实 shell）扫描一次，监控数据被填满；shell 就绪后的 ping 给出延迟（在 Xvfb 下运行） */
class MonitorScanTest {

	@Test
	void scanOfLoopbackServerFillsMonitorData(@TempDir Path dir) throws Exception {
		SshServer sshd = startServer(dir);
		MonitorScanner scanner = null;
		try {
			ConnectConfig cc = new ConnectConfig();
			JSchShellTtyConnector connector = connect(sshd, cc);
			JediTermWidget widget = new JediTermWidget(new DefaultTabbedSettingsProvider());
			widget.createTerminalSession(connector);
			widget.setConnectConfig_cache(cc);
			scanner = new MonitorScanner(widget);
			widget.setMonitorScanner(scanner);
			scanner.start();

			MonitorData md = scanner.getMonitorData();
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end && !(md.getTotalMemory() > 0 && md.getUtilization() > 0 && !md.getDfItems().isEmpty()
					&& md.getPreferredWrap() != null && !md.getPidExePaths().isEmpty() && md.getLocalIps().contains("127.0.0.1"))) {
				Thread.sleep(200);
			}
			assertTrue(md.getTotalMemory() > 0);
			assertTrue(md.getUtilization() > 0);
			assertTrue(!md.getDfItems().isEmpty());
			assertNotNull(md.getPreferredWrap());
			assertTrue(md.getLocalIps().contains("127.0.0.1"));
			// 进程的可执行文件路径已并入任务表
			int pid = md.getPidExePaths().keySet().iterator().next();
			assertNotNull(md.getTaskInfo(pid).getPath());

			// Linux 上用 GNU ls 列目录
			Files.createDirectory(dir.resolve("sub"));
			Thread.sleep(500);
			scanner.listFiles(dir + "/");
			assertTrue(md.getFile(dir + "/sub").isDir());
		} finally {
			if (scanner != null) {
				scanner.stopScan();
			}
			sshd.stop(true);
		}
	}

	/** A loopback sshd (user u, password p) with a bash shell and commands. */
	static SshServer startServer(Path dir) throws IOException {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("host.ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> "u".equals(user) && "p".equals(password));
		sshd.setShellFactory(new ProcessShellFactory("/bin/bash", "/bin/bash", "-i"));
		sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/bash", "-c", command).createShell(channel));
		sshd.start();
		return sshd;
	}

	/** A shell connector on a session signed in to sshd, for the connection cc (pointed at sshd). */
	static JSchShellTtyConnector connect(SshServer sshd, ConnectConfig cc) throws Exception {
		Session session = new JSch().getSession("u", "127.0.0.1", sshd.getPort());
		session.setPassword("p");
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect(5000);
		cc.setHost("127.0.0.1");
		cc.setPort(sshd.getPort());
		JSchShellTtyConnector connector = new JSchShellTtyConnector("127.0.0.1", sshd.getPort(), "u", "", cc);
		connector.init(null, null, cc, session, 80, "UTF-8");
		return connector;
	}

	/** 新建的连接 shell 就绪后主窗口启动本机 ping，回复给出延迟 */
	@Test
	void readyShellStartsPingThatGivesDelay(@TempDir Path dir) throws Exception {
		SshServer sshd = startServer(dir);
		MonitorScanner[] scanner = new MonitorScanner[1];
		try {
			ConnectConfig cc = new ConnectConfig();
			JSchShellTtyConnector connector = connect(sshd, cc);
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
