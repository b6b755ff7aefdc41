package dranoRen.wrapped.wrapped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Escape sequences fed through the program's reader into a Terminal. */
class ControlSequenceTest {
	private final ByteArrayOutputStream answers = new ByteArrayOutputStream();

	/** Runs the reader over the bytes until they end; the screen is then what they drew. */
	private Terminal feed(String data) {
		SSH ssh = new SSH("127.0.0.1", 22, "u", "p");
		ssh.in = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
		ssh.out = answers;
		Terminal terminal = new Terminal(ssh);
		new DataReaderThread(terminal).run();
		return terminal;
	}

	static String line(Terminal t, int y) {
		StringBuilder s = new StringBuilder();
		for (long cell : t.screen[y])
			s.append(cell == 0 ? ' ' : (char) Style.getChar(cell));
		return s.toString().stripTrailing();
	}

	@Test
	void cursorPositionIsOneBased() {
		Terminal t = feed("\033[5;10HX\033[HY\033[6n\033[c");
		assertEquals('X', (char) Style.getChar(t.screen[4][9]));
		assertEquals("Y", line(t, 0));
		assertEquals(1, t.cursorX);
		assertEquals(0, t.cursorY);
		// 光标位置与设备属性的回答都以 ESC 开头, 否则程序把它们当成键入
		assertEquals("\033[1;2R\033[?1;2c", answers.toString());
	}

	@Test
	void eraseLineAndScreen() {
		Terminal t = feed("abcdef\r\nghijkl\r\nmnopqr\033[2;3H\033[K\033[1A\033[1K\033[3;1H\033[2K");
		assertEquals("   def", line(t, 0));
		assertEquals("gh", line(t, 1));
		assertEquals("", line(t, 2));
		t = feed("abc\r\ndef\r\nghi\033[2;2H\033[J");
		assertEquals("abc", line(t, 0));
		assertEquals("d", line(t, 1));
		assertEquals("", line(t, 2));
		t = feed("abc\r\ndef\r\nghi\033[2;2H\033[1J");
		assertEquals("", line(t, 0));
		assertEquals("  f", line(t, 1));
		assertEquals("ghi", line(t, 2));
		t = feed("abc\r\ndef\033[2J");
		assertEquals("", line(t, 0));
		assertEquals("", line(t, 1));
	}

	@Test
	void lineFeedScrollsOnlyTheRegion() {
		Terminal t = feed("top\033[2;4r\033[2;1Hone\r\ntwo\r\nthree\r\nfour\033[24;1Hlast");
		assertEquals(1, t.scrollTop);
		assertEquals(4, t.scrollBottom);
		assertEquals("top", line(t, 0));
		assertEquals("two", line(t, 1));
		assertEquals("three", line(t, 2));
		assertEquals("four", line(t, 3));
		assertEquals("", line(t, 4));
		assertEquals("last", line(t, 23));
	}

	@Test
	void textPastTheLastRowScrollsTheScreen() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 25; i++)
			s.append("\r\nrow").append(i);
		Terminal t = feed(s.toString());
		assertEquals("row1", line(t, 0));
		assertEquals("row24", line(t, 23));
	}

	@Test
	void coloursAndBoldSetTheCellStyle() {
		Terminal t = feed("\033[1;31;44mA\033[0mB\033[7mC");
		long a = t.screen[0][0];
		assertTrue(Style.isBold(Style.getStyle(a)));
		assertEquals(1, Style.getForeground(a));
		assertEquals(4, Style.getBackground(a));
		long b = t.screen[0][1];
		assertEquals(0, Style.getStyle(b));
		assertEquals(7, Style.getForeground(b));
		assertEquals(0, Style.getBackground(b));
		assertTrue(Style.isReverse(Style.getStyle(t.screen[0][2])));
	}
}
