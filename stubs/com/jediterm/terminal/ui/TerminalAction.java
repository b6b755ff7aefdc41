package com.jediterm.terminal.ui;

/**
 * Stand-in for the terminal library's TerminalAction: an entry of a provider's action list. The
 * program lists none (MainWindow.getActions returns null), so it carries no members.
 */
public class TerminalAction {
}
