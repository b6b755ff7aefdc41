package com.jediterm.terminal.ui.settings;

import java.awt.Font;

import seldanex.App;

/**
 * Stand-in for the terminal library's DefaultTabbedSettingsProvider: the terminal's font, the
 * English font and size of the program's font settings.
 */
public class DefaultTabbedSettingsProvider {
	public Font getTerminalFont() {
		return App.getInstance().getConfig().getFontConfig().getEnglish().getFont();
	}
}
