package com.jediterm.terminal.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dranoRen.wrapped.wrapped.Terminal;

/**
 * Stand-in for the terminal library's JediTerminal: the screen (the project's own
 * dranoRen Terminal), and the working folder read from the shell prompt.
 */
public class JediTerminal {
	// "[user@host dir]$ " 或 "user@host:dir$ "
	static final Pattern PROMPT = Pattern.compile("^\\[?[^@\\s]+@[^\\s:\\]]+[:\\s]([^\\]\\$#]*?)\\]?\\s?[\\$#]");
	final Terminal terminal;
	final TerminalTextBuffer textBuffer;
	String homePath;

	public JediTerminal(Terminal terminal) {
		this.terminal = terminal;
		textBuffer = new TerminalTextBuffer(terminal);
	}

	public void clearScreen() {
		synchronized (terminal) {
			terminal.clearScreen();
			terminal.setCursor(0, 0);
		}
	}

	public void onMonitorParsedHomePath(String path) {
		homePath = path;
	}

	/** The folder the prompt on the cursor line shows, "~" taken as the home path; else the home path. */
	public String getCurrentPath() {
		Matcher m = PROMPT.matcher(textBuffer.getScreenBuffer().getLineText(terminal.cursorY));
		if (!m.find() || m.group(1).isEmpty()) {
			return homePath;
		}
		String dir = m.group(1);
		if (dir.startsWith("~") && homePath != null) {
			return homePath + dir.substring(1);
		}
		return dir.startsWith("/") ? dir : homePath;
	}

	public Terminal getTerminal() {
		return terminal;
	}

	public TerminalTextBuffer getTextBuffer() {
		return textBuffer;
	}
}
