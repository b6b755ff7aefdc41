package com.jediterm.terminal.model;

import dranoRen.wrapped.wrapped.Style;
import dranoRen.wrapped.wrapped.Terminal;

/**
 * Stand-in for the terminal library's LinesBuffer: the lines of the screen grid as text.
 */
public class LinesBuffer {
	final Terminal terminal;

	public LinesBuffer(Terminal terminal) {
		this.terminal = terminal;
	}

	public int getLineCount() {
		return terminal.screen.length;
	}

	// 空格子(0)按空格计, 行尾空白去掉
	public String getLineText(int index) {
		long[] line = terminal.screen[index];
		char[] text = new char[line.length];
		for (int x = 0; x < line.length; x++) {
			text[x] = line[x] == 0 ? ' ' : (char) (Style.getChar(line[x]) & 0xFF);
		}
		return new String(text).replaceAll("\\s+$", "");
	}
}
