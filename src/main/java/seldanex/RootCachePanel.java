package seldanex;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 主窗口的内容面板
 */
public class RootCachePanel extends JPanel {

	public RootCachePanel(JFrame window) {
		setOpaque(true);
	}
}
