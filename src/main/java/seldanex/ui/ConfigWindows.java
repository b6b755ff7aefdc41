package seldanex.ui;

import java.util.HashMap;

import javax.swing.JDialog;

/**
 * 打开着的连接配置对话框, 按配置文件路径登记, 同一配置只开一个
 */
public class ConfigWindows {
	HashMap<String, JDialog> windows = new HashMap<>();

	public synchronized void setWindow(String path, JDialog window) {
		windows.put(path, window);
	}

	public synchronized JDialog getWindow(String path) {
		return windows.get(path);
	}

	public synchronized void removeWindow(String path) {
		windows.remove(path);
	}
}
