package com.jediterm.terminal.model;

import dranoRen.wrapped.wrapped.Terminal;

/**
 * Stand-in for the terminal library's TerminalTextBuffer: gives the screen grid's lines.
 */
public class TerminalTextBuffer {
	final LinesBuffer screenBuffer;

	public TerminalTextBuffer(Terminal terminal) {
		screenBuffer = new LinesBuffer(terminal);
	}

	public LinesBuffer getScreenBuffer() {
		return screenBuffer;
	}
}
