package seldanex;

import java.util.ArrayList;

/**
 * 所有主窗口, 以及当前的那个
 */
public class MainWindowManager
{
	ArrayList<MainWindow> windows = new ArrayList<>();
	MainWindow mainWindow;

	public void addWindow(MainWindow window)
	{
		if (!windows.contains(window)) windows.add(window);
		mainWindow = window;
	}

	public void setMainWindow(MainWindow window)
	{
		mainWindow = window;
	}

	public MainWindow getMainWindow()
	{
		return mainWindow;
	}

	// 还显示着的窗口数
	public int getWindowCount()
	{
		int n = 0;
		for (MainWindow w : windows)
		{
			if (w.isVisible()) n++;
		}
		return n;
	}
}
