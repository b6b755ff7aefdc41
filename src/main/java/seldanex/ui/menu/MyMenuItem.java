package seldanex.ui.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * 带快捷键的菜单项
 */
public class MyMenuItem extends JMenuItem {

	public MyMenuItem(Action action) {
		super(action);
	}
}
