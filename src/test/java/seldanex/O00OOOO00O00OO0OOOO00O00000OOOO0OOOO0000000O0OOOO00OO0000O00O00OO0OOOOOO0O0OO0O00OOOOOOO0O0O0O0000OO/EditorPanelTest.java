package seldanex.O00OOOO00O00OO0OOOO00O00000OOOO0OOOO0000000O0OOOO00OO0000O00O00OO0OOOOOO0O0OO0O00OOOOOOO0O0O0O0000OO;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorPanelTest
{
	@Test
	void editSavedWritesTheFileAndReloadShowsAnOutsideChange(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("a.txt");
		Files.writeString(file, "one\n");
		EditorPanel panel = new EditorPanel();
		panel.loadFile(file.toString());
		assertEquals("one\n", panel.getTextArea().getText());

		panel.getTextArea().append("two\n");
		panel.save();
		assertEquals("one\ntwo\n", Files.readString(file, StandardCharsets.UTF_8));

		Files.writeString(file, "outside\n");
		panel.reload();
		assertEquals("outside\n", panel.getTextArea().getText());
	}
}
