/*
 * Wraps a TerminalPanel in a MigLayout component with zero insets, so the panel can grow to at
 * most 10000 wide and high.
 */
package com.jediterm.terminal.ui;

import net.miginfocom.swing.MigLayout;

import javax.swing.JComponent;

public class TerminalWrapPanel extends JComponent {
	TerminalPanel terminalPanel;
	

	TerminalWrapPanel(TerminalPanel terminalPanel) {
		this.terminalPanel = terminalPanel;
		setLayout(new MigLayout("insets 0 0 0 0"));
	    add(terminalPanel , "width :10000:,height :10000:");
	}

}
