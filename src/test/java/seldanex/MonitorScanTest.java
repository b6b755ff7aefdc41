package seldanex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;

/** 对测试内的 sshd（真实 shell）扫描一次，监控数据被填满 */
class MonitorScanTest {

	@Test
	void scanOfLoopbackServerFillsMonitorData(@TempDir Path dir) throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("host.ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> "u".equals(user) && "p".equals(password));
		sshd.setShellFactory(new ProcessShellFactory("/bin/bash", "/bin/bash", "-i"));
		sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/bash", "-c", command).createShell(channel));
		sshd.start();
		MonitorScanner scanner = null;
		try {
			Session session = new JSch().getSession("u", "127.0.0.1", sshd.getPort());
			session.setPassword("p");
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(5000);
			ConnectConfig cc = new ConnectConfig();
			cc.setHost("127.0.0.1");
			cc.setPort(sshd.getPort());
			JSchShellTtyConnector connector = new JSchShellTtyConnector("127.0.0.1", sshd.getPort(), "u", "", cc);
			connector.init(null, null, cc, session, 80, "UTF-8");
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
			assertTrue(md.getFile(dir + "/sub").hostField());
		} finally {
			if (scanner != null) {
				scanner.stopScan();
			}
			sshd.stop(true);
		}
	}
}
