package seldanex;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 主窗口的内容面板
 */
public class RootCachePanel extends JPanel {

	MainWindow mainWindow;

	public RootCachePanel(JFrame window) {
		setOpaque(true);
		mainWindow = (MainWindow) window;
	}

	public MainWindow getMainWindow() {
		return mainWindow;
	}
}
