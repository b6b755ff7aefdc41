package dranoRen.wrapped.wrapped;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jcraft.jsch.JSchException;

/** The program's connection and reader against a loopback SSH server running /bin/sh. */
class SSHReaderTest {
	static SshServer server;

	@BeforeAll
	static void start() throws Exception {
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
		server.setKeyPairProvider(keys);
		server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
		server.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
		server.start();
		// the server's key is known, as after the user accepted it once
		Path knownHosts = Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts");
		Files.createDirectories(knownHosts.getParent());
		Files.write(knownHosts, ("[127.0.0.1]:" + server.getPort() + " "
				+ PublicKeyEntry.toString(keys.loadKeys(null).iterator().next().getPublic()) + "\n").getBytes());
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop(true);
	}

	@Test
	void commandOutputAppearsOnTheScreen() throws Exception {
		SSH ssh = new SSH("127.0.0.1", server.getPort(), "tester", "secret");
		ssh.connect();
		ssh.login();
		SSHUI ui = new SSHUI(ssh);
		ui.start();
		try {
			ssh.write("echo hello-$((6*7))\n");
			boolean shown = false;
			for (int i = 0; i < 100 && !shown; i++) {
				Thread.sleep(100);
				for (int y = 0; y < ui.terminal.rows; y++)
					shown |= ControlSequenceTest.line(ui.terminal, y).startsWith("hello-42");
			}
			assertTrue(shown, "hello-42 not on the screen");
		} finally {
			ssh.disconnect();
		}
		ui.reader.join(5000);
		assertTrue(!ui.reader.isAlive(), "reader still running after disconnect");
	}

	@Test
	void wrongPasswordIsRefused() {
		SSH ssh = new SSH("127.0.0.1", server.getPort(), "tester", "wrong");
		assertThrows(JSchException.class, ssh::connect);
	}
}
