package com.jediterm.terminal.ui.settings;

import java.awt.Font;

/**
 * Stand-in for the terminal library's DefaultTabbedSettingsProvider: the terminal's font.
 */
public class DefaultTabbedSettingsProvider {
	public Font getTerminalFont() {
		return new Font(Font.MONOSPACED, Font.PLAIN, 14);
	}
}
