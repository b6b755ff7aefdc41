package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientConfigTest
{
	static
	{
		// 设置里的默认下载目录在用户目录下, 放到临时目录
		System.setProperty("user.home", System.getProperty("java.io.tmpdir") + File.separator + "seldanex-test-home");
	}

	@TempDir
	Path dir;

	@Test
	void survivesSaveAndLoad() throws Exception
	{
		String path = new File(dir.toFile(), "client.json").getAbsolutePath();
		ClientConfig c = new ClientConfig();
		c.setWindowBounds(new Rectangle(10, 20, 800, 600));
		c.setMaximized(true);
		c.setSendMode(ClientConfig.SEND_WITH_CTRL_ENTER);
		c.setDownloadDir("/tmp/dl");
		c.getRecentList().addPath("/a");
		c.getRecentList().addPath("/b");
		c.setUserName("u");
		c.getRecentCmdList().addCommand(new Command("", "ls -l"));
		c.getRecentCmdList().addCommand(new Command("", "ls -l"));
		c.save(path);

		ClientConfig d = ClientConfig.load(path);
		assertEquals(new Rectangle(10, 20, 800, 600), d.getWindowBounds());
		assertTrue(d.isMaximized());
		assertEquals(ClientConfig.SEND_WITH_CTRL_ENTER, d.getSendMode());
		assertEquals("/tmp/dl", d.getDownloadDir());
		assertEquals(java.util.Arrays.asList("/b", "/a"), d.getRecentList().getPaths());
		assertEquals("u", d.getUserName());
		assertEquals(c.getHotkeys().size(), d.getHotkeys().size());
		assertEquals(1, d.getRecentCmdList().getCommands().size());
		assertEquals("ls -l", d.getRecentCmdList().getCommands().get(0).getCommand());
		assertEquals(2, d.getRecentCmdList().getCommands().get(0).getTimes());
	}

	@Test
	void missingOrBrokenFileGivesDefaults() throws Exception
	{
		File f = new File(dir.toFile(), "bad.json");
		java.nio.file.Files.writeString(f.toPath(), "{not json");
		ClientConfig d = ClientConfig.load(f.getAbsolutePath());
		assertEquals(ClientConfig.SEND_WITH_ENTER, d.getSendMode());
		assertNotNull(ClientConfig.load(new File(dir.toFile(), "none.json").getAbsolutePath()).getRecentList());
	}
}
