package seldanex.ui;

import javax.swing.JSplitPane;

/**
 * 终端（上）和底部面板（下）之间的分割面板
 */
public class ShellJSplitPane extends JSplitPane {

	public ShellJSplitPane(int orientation) {
		super(orientation);
		setContinuousLayout(true);
	}
}
