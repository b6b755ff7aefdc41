package seldanex;

import java.awt.Font;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import com.jediterm.ssh.jsch.JSchTtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;

import seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.FontConfig;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyManager;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyTools;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdateTools;
import seldanex.O00OOOO00O00OO0OOOO00O00000OOOO0OOOO0000000O0OOOO00OO0000O00O00OO0OOOOOO0O0OO0O00OOOOOOO0O0O0O0000OO.EditorWindow;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransferManager;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavPanel;
import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.MapRuleManager;
import seldanex.SessionCallbacks.AppEvent;
import seldanex.pf.PFTools;
import seldanex.task.TaskControl;

/**
 * 程序入口和全局对象: 线程池, 客户端设置, 连接配置, 主题, 图标, 快捷键, 更新, 事件, 授权状态
 */
public class App
{
	// 全局线程池, 空闲线程自动回收
	public static final Executor executor = new Executor(64);
	static
	{
		executor.setKeepAliveTime(60, TimeUnit.SECONDS);
		executor.allowCoreThreadTimeOut(true);
	}

	// 启动参数 -hidden: 启动时不显示主窗口
	public static boolean hiddenOnStart;

	static App instance;

	ClientConfig config;
	ConfigManager configManager;
	ThemeManager themeManager;
	ImageManager imageManager;
	UI ui;
	HotkeyManager keyManager;
	UpdateTools updateTools;
	TransferManager transferManager;
	EditorWindow editorWindow;
	MapRuleManager mapRuleManager;
	License license = new License();
	speed.TcpAccel tcpAccel = new speed.TcpAccel();
	ArrayList<AppListener> appListeners = new ArrayList<>();
	ArrayList<NavPanel> navPanels = new ArrayList<>();

	public static void main(String[] args)
	{
		for (String arg : args)
		{
			if (arg.equals("-hidden")) hiddenOnStart = true;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				MainWindow mainWindow = new MainWindow();
				getInstance().ui.getWindowManager().addWindow(mainWindow);
				mainWindow.showMainWindow();
			}
		});
	}

	public static synchronized App getInstance()
	{
		if (instance == null)
		{
			instance = new App();
			instance.init();
		}
		return instance;
	}

	void init()
	{
		config = ClientConfig.load(AppConfig.clientConfigPath);
		saveConfig();
		configManager = new ConfigManager();
		configManager.loadAllConfigs();
		themeManager = new ThemeManager();
		imageManager = new ImageManager();
		UI.init();
		HotkeyTools.installClipboardKeys();
		ui = new UI();
		keyManager = new HotkeyManager();
		updateTools = new UpdateTools();
		mapRuleManager = new MapRuleManager();
	}

	public ClientConfig getConfig()
	{
		return config;
	}

	public void saveConfig()
	{
		try
		{
			config.save(AppConfig.clientConfigPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public ConfigManager getConfigManager()
	{
		return configManager;
	}

	public ThemeManager getThemeManager()
	{
		return themeManager;
	}

	public ImageManager getImageManager()
	{
		return imageManager;
	}

	public UI getUI()
	{
		return ui;
	}

	public MainWindow getMainWindow()
	{
		return ui.getWindowManager().getMainWindow();
	}

	public static MainWindowManager getWindowManager()
	{
		return getInstance().ui.getWindowManager();
	}

	public HotkeyManager getKeyManager()
	{
		return keyManager;
	}

	// 传输任务登记处, 第一次用时建立
	public synchronized TransferManager getTransferManager()
	{
		if (transferManager == null) transferManager = new TransferManager();
		return transferManager;
	}

	// 内部编辑器窗口, 只有一个, 第一次用时建立
	public synchronized EditorWindow getEditorWindow()
	{
		if (editorWindow == null) editorWindow = new EditorWindow();
		return editorWindow;
	}

	public UpdateTools getUpdateTools()
	{
		return updateTools;
	}

	public License getLicense()
	{
		return license;
	}

	public MapRuleManager getMapRuleManager()
	{
		return mapRuleManager;
	}

	// 关掉所有弹出菜单
	public void closePopups()
	{
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	public speed.TcpAccel getTcpAccel()
	{
		return tcpAccel;
	}

	// 当前会话按它的连接配置补开还没开的隧道
	public void refreshTunnels()
	{
		final JediTermWidget widget = getMainWindow().getTerminalWidget();
		if (widget == null || widget.getConnectConfig_cache() == null || !(widget.getTtyConnector() instanceof JSchTtyConnector)) return;
		final JSchTtyConnector<?> connector = (JSchTtyConnector<?>) widget.getTtyConnector();
		if (!connector.isConnected()) return;
		executor.execute(new Runnable()
		{
			public void run()
			{
				PFTools.verifyTunnels(widget.getConnectConfig_cache().getPfConfigs(), connector.getSession());
			}
		});
	}

	// 终端字体记入客户端设置, 打开的终端换用它
	public void setFontSettings(String enFontName, String cnFontName, int fontSize)
	{
		storeFontSettings(enFontName, cnFontName, fontSize);
		Font font = config.getFontConfig().getEnglish().getFont();
		for (MainWindow w : ui.getWindowManager().windows)
		{
			for (JediTermWidget widget : w.getTerminalWidgets())
			{
				widget.getTerminalPanel().setTerminalFont(font);
			}
		}
	}

	// 新开终端用的字体: 记下并存盘 (字体卡片先调 setFontSettings, 打开的终端已换过)
	public void setDefaultFontSettings(String enFontName, String cnFontName, int fontSize)
	{
		storeFontSettings(enFontName, cnFontName, fontSize);
		saveConfig();
	}

	void storeFontSettings(String enFontName, String cnFontName, int fontSize)
	{
		FontConfig fontConfig = config.getFontConfig();
		fontConfig.setEnglishName(enFontName);
		fontConfig.setChineseName(cnFontName);
		fontConfig.setFontSize(fontSize);
	}

	/**
	 * 登录: 问验证服务, 回答显示在登录窗口; 授权不变
	 */
	public void login()
	{
		seldanex.ui.login.LoginDialog.portField = seldanex.loginstub.SignInService.login(config.getUserName(), config.getPassword());
	}

	public void addNavPanel(NavPanel panel)
	{
		navPanels.add(panel);
	}

	public synchronized void addAppListener(AppListener listener)
	{
		appListeners.add(listener);
	}

	public void fireAppEvent(AppEvent event)
	{
		ArrayList<AppListener> list;
		synchronized (this)
		{
			list = new ArrayList<>(appListeners);
		}
		for (AppListener l : list)
		{
			l.onAppEvent(event);
		}
	}

	// 所有主窗口换成当前配色
	public void applyTheme()
	{
		for (MainWindow w : ui.getWindowManager().windows)
		{
			w.applyTheme();
		}
	}

	// 隐藏主窗口, 如安装更新前
	public void closeMainWindow()
	{
		MainWindow mainWindow = getMainWindow();
		if (mainWindow != null) mainWindow.setVisible(false);
	}

	public void exit()
	{
		saveConfig();
		System.exit(0);
	}

	/**
	 * 线程池, 加上按毫秒延时执行并返回可提前执行的句柄
	 */
	public static class Executor extends ScheduledThreadPoolExecutor
	{
		Executor(int threads)
		{
			super(threads);
		}

		public TaskControl schedule(Runnable task, long delayMillis)
		{
			return new TaskControl(task, schedule(task, delayMillis, TimeUnit.MILLISECONDS));
		}
	}

	/**
	 * 授权和登录状态: 开始是未登录, 未付费
	 */
	public static class License
	{
		boolean loggedIn;
		boolean pro;

		public boolean isLoggedIn()
		{
			return loggedIn;
		}

		public boolean isPro()
		{
			return pro;
		}
	}
}
