package seldanex.ui;

import javax.swing.JPanel;

/**
 * 最近使用列表里的一项
 */
public class PopupItem extends JPanel {

	String path;

	public PopupItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
