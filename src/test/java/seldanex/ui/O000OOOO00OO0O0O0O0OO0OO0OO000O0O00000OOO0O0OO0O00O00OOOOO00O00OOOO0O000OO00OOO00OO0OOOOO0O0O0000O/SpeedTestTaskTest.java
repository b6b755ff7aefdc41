package seldanex.ui.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jediterm.ssh.jsch.JSchTtyConnector;

import seldanex.ConnectConfig;
import seldanex.DesUtil;

/**
 * 测速：下载测速按采样周期记下速度，测速时长到后断开结束
 */
class SpeedTestTaskTest {
	@TempDir
	Path tmp;

	@Test
	void downloadRecordsSpeedSamplesUntilTimeUp() throws Exception {
		// the test reads /dev/zero under the server's root: a large sparse file stands in for it
		Path dev = Files.createDirectories(tmp.resolve("root/dev"));
		try (RandomAccessFile zero = new RandomAccessFile(dev.resolve("zero").toFile(), "rw")) {
			zero.setLength(64L << 30);
		}
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(tmp.resolve("hostkey"));
		server.setKeyPairProvider(keys);
		server.setPasswordAuthenticator((user, password, session) -> "u".equals(user) && "pw".equals(password));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(tmp.resolve("root")));
		server.start();
		// the server's key is known, as after the user accepted it in the terminal
		JSchTtyConnector.KNOWN_HOSTS.setKnownHosts(new ByteArrayInputStream(("[127.0.0.1]:" + server.getPort() + " "
				+ PublicKeyEntry.toString(keys.loadKeys(null).iterator().next().getPublic()) + "\n").getBytes()));
		System.setProperty("seldanex.speedTestMillis", "4000");
		try {
			ConnectConfig config = new ConnectConfig();
			config.setHost("127.0.0.1");
			config.setPort(server.getPort());
			config.setUserName("u");
			config.setPassword(DesUtil.encrypt("pw"));
			config.setAuthType(ConnectConfig.AUTH_PASSWORD);
			SpeedTestTask task = new SpeedTestTask(config, true);
			long start = System.currentTimeMillis();
			task.startTest();
			long took = System.currentTimeMillis() - start;
			assertTrue(took >= 3500 && took < 15000, "ended after " + took + " ms");
			// one sample every 3.3 s, already in bytes per second
			assertFalse(task.getMonitorData().getDownloadSpeeds().isEmpty());
			assertTrue(task.getMonitorData().getDownloadSpeed() > 0);
		} finally {
			System.clearProperty("seldanex.speedTestMillis");
			server.stop(true);
		}
	}
}
