package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seldanex.ui.filetree.FileTree;

class ConnectConfigTest
{
	static
	{
		// ConfigManager 保存时会启动 App, 它的目录放到临时目录
		System.setProperty("user.home", System.getProperty("java.io.tmpdir") + File.separator + "seldanex-test-home");
	}

	@TempDir
	Path dir;

	ConnectConfig newConfig(String name)
	{
		ConnectConfig c = new ConnectConfig();
		c.setFilePath(new File(dir.toFile(), "x.json").getAbsolutePath());
		c.setName(name);
		c.setHost("127.0.0.1");
		c.setPort(2222);
		c.setUserName("root");
		c.setPassword(DesUtil.encrypt("secret"));
		c.setAuthType(ConnectConfig.AUTH_PUBLIC_KEY);
		c.setDescription("测试");
		return c;
	}

	@Test
	void renameMovesItsFile() throws Exception
	{
		ConfigManager manager = new ConfigManager();
		ConnectConfig c = newConfig("old");
		c.save();
		String oldPath = c.getFilePath();
		manager.loadDirectory(dir.toString());
		ConnectConfig loaded = manager.getConfigByPath(oldPath);

		loaded.setName("new");
		manager.saveConfig(loaded);

		File newFile = new File(dir.toFile(), "new.json");
		assertFalse(new File(oldPath).exists());
		assertTrue(newFile.exists());
		assertSame(loaded, manager.getConfigByPath(newFile.getAbsolutePath()));
		assertNull(manager.getConfigByPath(oldPath));
		assertSame(loaded, manager.getConfigById(c.getId()));
		assertTrue(Files.readString(newFile.toPath()).contains(c.getId()));
	}

	@Test
	void rdpCommandHoldsNoSavedPassword() throws Exception
	{
		// other local users can read a process's arguments, so xfreerdp gets the password on stdin
		for (String arg : FileTree.rdpCommand(newConfig("rdp"), "127.0.0.1:3389"))
		{
			assertFalse(arg.contains("secret"), arg);
		}
	}
}
