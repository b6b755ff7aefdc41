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

	// 新建主窗口, 如标签拖出窗口时; visible 为 false 时建好先不显示
	public MainWindow createWindow(boolean visible)
	{
		MainWindow window = new MainWindow();
		addWindow(window);
		window.setFullScreen(visible);
		return window;
	}

	public void setMainWindow(MainWindow window)
	{
		mainWindow = window;
	}

	public MainWindow getMainWindow()
	{
		return mainWindow;
	}

	// 标签拖动时找窗口用的也是它
	public MainWindowManager getTabManager()
	{
		return this;
	}

	// 鼠标下的主窗口, 都不在鼠标下时为当前窗口
	public MainWindow getActiveWindow()
	{
		for (MainWindow w : windows)
		{
			if (w.getMousePosition() != null) return w;
		}
		return mainWindow;
	}

	// 对每个主窗口执行一次
	public void runBatch(BatchExecable batch)
	{
		for (MainWindow w : new ArrayList<>(windows))
		{
			batch.execute(w);
		}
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
