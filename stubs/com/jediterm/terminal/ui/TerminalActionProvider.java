package com.jediterm.terminal.ui;

import java.util.List;

/**
 * Stand-in for the terminal library's TerminalActionProvider: a chain of action lists.
 */
public interface TerminalActionProvider {
	List<TerminalAction> getActions();

	TerminalActionProvider getNextProvider();

	void setNextProvider(TerminalActionProvider provider);
}
