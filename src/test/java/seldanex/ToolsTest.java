package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsTest
{
	@TempDir
	Path dir;

	@Test
	void formatsSizes()
	{
		assertEquals("0 B", Tools.formatSize(0));
		assertEquals("1023 B", Tools.formatSize(1023));
		assertEquals("1.0 KB", Tools.formatSize(1024));
		assertEquals("1.5 KB", Tools.formatSize(1536));
		assertEquals("2.0 MB", Tools.formatSize(2L * 1024 * 1024));
		assertEquals("3.0 TB", Tools.formatSize(3L << 40));
		assertEquals("1.5M", Tools.formatSpeed(1536 * 1024));
		assertEquals("500B", Tools.formatSpeed(500));
	}

	@Test
	void md5OfTextAndFile() throws Exception
	{
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Tools.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Tools.md5(""));
		File f = dir.resolve("a.txt").toFile();
		Files.writeString(f.toPath(), "abc");
		assertEquals(Tools.md5("abc"), Tools.getFileMd5(f));
	}

	@Test
	void pathsAndNames()
	{
		assertEquals("/usr", Tools.getParentPath("/usr/bin/"));
		assertEquals("/", Tools.getParentPath("/usr"));
		assertEquals("bin", Tools.getFileName("/usr/bin/"));
		assertEquals("gz", Tools.getExtension("/x/a.tar.GZ"));
		assertEquals("", Tools.getExtension(".bashrc"));
		assertEquals("a b\\'c", Tools.unescape(Tools.escape("a b\\'c")));
		assertFalse(Tools.isValidFileName("a/b"));
	}

	@Test
	void compressedFilesExtractAgain() throws Exception
	{
		File src = dir.resolve("src").toFile();
		new File(src, "sub").mkdirs();
		Files.writeString(new File(src, "a.txt").toPath(), "hello");
		Files.writeString(new File(src, "sub/b.txt").toPath(), "x".repeat(700));
		String archive = dir.resolve("p.tar.gz").toString();
		ArrayList<String> log = new ArrayList<>();
		Tools.compress(Arrays.asList(new File(src, "a.txt"), new File(src, "sub")), src.getPath(), archive, log::add);
		assertEquals(2, log.size());

		File out = dir.resolve("out").toFile();
		Tools.extractTarGz(archive, out.getPath(), true);
		assertEquals("hello", Files.readString(new File(out, "a.txt").toPath()));
		assertEquals("x".repeat(700), Files.readString(new File(out, "sub/b.txt").toPath()));
		assertFalse(new File(archive).exists());
	}
}
