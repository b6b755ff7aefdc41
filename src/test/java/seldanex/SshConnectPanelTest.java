package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0.SshConnectPanel;

/**
 * The SSH connection page of the connection dialog: what it checks and saves is what a saved
 * connection file gives back, and a harmless mistake is refused with its message.
 */
class SshConnectPanelTest
{
	@TempDir
	Path dir;

	ConnectConfig config(String host, int port) throws Exception
	{
		ConnectConfig c = new ConnectConfig();
		c.setName("web");
		c.setHost(host);
		c.setPort(port);
		c.setUserName("root");
		c.setPassword(DesUtil.encrypt("secret"));
		c.setAuthType(ConnectConfig.AUTH_KEYBOARD_INTERACTIVE);
		c.setDescription("测试");
		c.setExecChannel(true);
		return c;
	}

	@Test
	void checkedAndSavedConnectionReloadsWithSameFields() throws Exception
	{
		ConnectConfig c = config("127.0.0.1", 2222);
		SshConnectPanel panel = new SshConnectPanel(dir.toString(), false);
		panel.loadConfig(c);
		assertTrue(panel.check().isOk());

		ConnectConfig saved = new ConnectConfig();
		panel.saveConfig(saved);
		String path = new File(dir.toFile(), "web.json").getAbsolutePath();
		saved.setFilePath(path);
		saved.save();

		ConnectConfig back = new ConnectConfig();
		back.setFilePath(path);
		back.load();
		assertEquals("web", back.getName());
		assertEquals("127.0.0.1", back.getHost());
		assertEquals(2222, back.getPort());
		assertEquals("root", back.getUserName());
		// stored encrypted, as loaded: not encrypted a second time
		assertEquals(c.getPassword(), back.getPassword());
		assertEquals("secret", DesUtil.decrypt(back.getPassword()));
		assertEquals(ConnectConfig.AUTH_KEYBOARD_INTERACTIVE, back.getAuthType());
		assertEquals("测试", back.getDescription());
		assertTrue(back.isExecChannel());
	}

	@Test
	void newConnectionPasswordIsEncryptedOnceOverTwoChecks() throws Exception
	{
		ConnectConfig c = new ConnectConfig();
		c.setName("new");
		c.setHost("127.0.0.1");
		c.setPort(22);
		SshConnectPanel panel = new SshConnectPanel(dir.toString(), false);
		panel.loadConfig(c);
		java.lang.reflect.Field f = SshConnectPanel.class.getDeclaredField("passwordField");
		f.setAccessible(true);
		((JTextField) f.get(panel)).setText("demo-pass");
		// the dialog checks every panel on each click in its tree and again on OK
		assertTrue(panel.check().isOk());
		assertTrue(panel.check().isOk());

		ConnectConfig saved = new ConnectConfig();
		panel.saveConfig(saved);
		assertEquals("demo-pass", DesUtil.decrypt(saved.getPassword()));
	}

	@Test
	void emptyHostAndPortZeroAreRefused() throws Exception
	{
		SshConnectPanel panel = new SshConnectPanel(dir.toString(), false);
		panel.loadConfig(config("  ", 22));
		CheckResult r = panel.check();
		assertFalse(r.isOk());
		assertEquals("请输入主机地址", r.getMessages().get(0));

		panel.loadConfig(config("127.0.0.1", 0));
		r = panel.check();
		assertFalse(r.isOk());
		assertEquals("请输入正确端口号", r.getMessages().get(0));
	}
}
