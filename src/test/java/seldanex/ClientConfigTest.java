package seldanex;

import static org.junit.jupiter.api.Assertions.*;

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
	void missingOrBrokenFileGivesDefaults() throws Exception
	{
		File f = new File(dir.toFile(), "bad.json");
		java.nio.file.Files.writeString(f.toPath(), "{not json");
		ClientConfig d = ClientConfig.load(f.getAbsolutePath());
		assertEquals(ClientConfig.SEND_WITH_ENTER, d.getSendMode());
		assertNotNull(ClientConfig.load(new File(dir.toFile(), "none.json").getAbsolutePath()).getRecentList());
	}
}
