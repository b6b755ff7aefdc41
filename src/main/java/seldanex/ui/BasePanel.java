package seldanex.ui;

import javax.swing.JPanel;

/**
 * 标签页内容的基类：记住底部面板的高度
 */
public class BasePanel extends JPanel {

	int bottomHeight = 200;

	public int getBottomHeight() {
		return bottomHeight;
	}

	public void setBottomHeight(int bottomHeight) {
		this.bottomHeight = bottomHeight;
	}
}
