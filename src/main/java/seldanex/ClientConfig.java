package seldanex;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import javax.swing.KeyStroke;

import org.apache.commons.io.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.FontConfig;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyConfig;
import seldanex.model.ProxyConfig;
import seldanex.ui.terminal.command.RecentCmdList;
import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.QuickCmdGroup;

/**
 * 客户端设置, 整个存为一个 json 文件
 */
public class ClientConfig
{
	public static final int SHOW_FTP = 1;
	public static final int SHOW_FTP_AND_CMD = 2;

	public static final int SEND_WITH_ENTER = 1;
	public static final int SEND_WITH_CTRL_ENTER = 2;
	public static final int SEND_TO_CURRENT = 1;
	public static final int SEND_TO_ALL = 2;

	// 连接列表的过滤字段
	public static final int FILTER_ALL = 0;
	public static final int FILTER_NAME = 1;
	public static final int FILTER_HOST = 2;
	public static final int FILTER_PORT = 3;
	public static final int FILTER_DESCRIPTION = 4;
	public static final int FILTER_USERNAME = 5;

	// 窗口
	Rectangle windowBounds;
	boolean maximized;
	int dividerLocation = 220;
	int ftpHeight = 300;
	int bottomHeight = 200;
	int showType = SHOW_FTP_AND_CMD;
	boolean showHelp = true;
	boolean closeToTray;
	boolean autoSelectTab;
	boolean autoStart;
	boolean keepVisible;
	boolean showSidePanel = true;
	boolean showBottomPanel = true;
	int filterType = FILTER_ALL;
	String themeName;
	// 终端字体
	FontConfig fontConfig = new FontConfig();
	// 鼠标中键和右键的动作 (AppAction)
	int centerMouseAction = AppAction.ACTION_1;
	int rightMouseAction = AppAction.ACTION_3;

	HashMap<Integer, HotkeyConfig> hotkeys = defaultHotkeys();
	ArrayList<ProxyConfig> proxyList = new ArrayList<>();

	// 快捷命令
	ArrayList<QuickCmdGroup> groups = new ArrayList<>(List.of(defaultGroup()));
	int currentGroup;
	int sendMode = SEND_WITH_ENTER;
	int sendTarget = SEND_TO_CURRENT;
	int altSendTarget = SEND_TO_ALL;
	boolean clearAfterSend;
	boolean ignoreEmptyLines;
	boolean appendCr;
	boolean fullPathCompletion;
	int fileCacheMinutes = 5;
	RecentCmdList recentCmdList = new RecentCmdList();

	// 文件传输和编辑
	String downloadDir = AppConfig.downloadDir;
	RecentList recentList = new RecentList();
	String lastPath;
	String lastKeyDir;
	boolean usePackTransfers;
	ArrayList<String> notTextNames = new ArrayList<>();
	// 0: 内部编辑器, 1: 外部编辑器
	int editorMode;
	String editorPath;
	Rectangle editorBounds;

	// 登录用户, 密码存 md5
	String userName;
	String password;

	public static ClientConfig load(String path)
	{
		File file = new File(path);
		if (file.exists())
		{
			try
			{
				return JSON.parseObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8), ClientConfig.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// 保留无法读取的设置文件副本, 以免下次保存时被默认设置覆盖
				try
				{
					FileUtils.copyFile(file, new File(path + "." + System.currentTimeMillis() + ".bak"));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		return new ClientConfig();
	}

	public void save(String path) throws Exception
	{
		FileUtils.writeStringToFile(new File(path), JSON.toJSONString(this, SerializerFeature.PrettyFormat), StandardCharsets.UTF_8);
	}

	public static HashMap<Integer, HotkeyConfig> defaultHotkeys()
	{
		HashMap<Integer, HotkeyConfig> map = new HashMap<>();
		int ctrl = InputEvent.CTRL_DOWN_MASK, alt = InputEvent.ALT_DOWN_MASK;
		Object[][] keys = { { AppAction.NEW_SESSION, "新建会话", KeyEvent.VK_N, ctrl | alt },
				{ AppAction.SWITCH_TAB, "切换标签", KeyEvent.VK_TAB, ctrl }, { AppAction.CLOSE_TAB, "关闭标签", KeyEvent.VK_W, ctrl | alt },
				{ AppAction.TOGGLE_SIDE_PANEL, "显示/隐藏侧栏", KeyEvent.VK_B, ctrl | alt }, { AppAction.FULL_SCREEN, "全屏", KeyEvent.VK_F11, 0 },
				{ AppAction.SEARCH, "搜索", KeyEvent.VK_F, ctrl | alt }, { AppAction.OPEN_MONITOR, "打开监控", KeyEvent.VK_M, ctrl | alt },
				{ AppAction.OPEN_FLOAT_DIALOG, "打开连接管理", KeyEvent.VK_O, ctrl | alt }, { AppAction.COPY_SELECTION, "复制选中", KeyEvent.VK_C, ctrl | alt },
				{ AppAction.PREVIOUS_TAB, "上一个标签", KeyEvent.VK_LEFT, ctrl | alt }, { AppAction.NEXT_TAB, "下一个标签", KeyEvent.VK_RIGHT, ctrl | alt },
				{ AppAction.TOGGLE_WINDOW, "显示/隐藏窗口", KeyEvent.VK_H, ctrl | alt } };
		for (Object[] k : keys)
		{
			int id = (Integer) k[0];
			map.put(id, new HotkeyConfig(id, (String) k[1], KeyStroke.getKeyStroke((Integer) k[2], (Integer) k[3])));
		}
		return map;
	}

	public HotkeyConfig getHotkey(int id)
	{
		return hotkeys.get(id);
	}

	public ProxyConfig getProxyConfig(int id)
	{
		for (ProxyConfig p : proxyList)
		{
			if (p.getId() == id) return p;
		}
		return null;
	}

	public HashMap<Integer, HotkeyConfig> getHotkeys() { return hotkeys; }
	public void setHotkeys(HashMap<Integer, HotkeyConfig> hotkeys) { this.hotkeys.putAll(hotkeys); }
	public Rectangle getWindowBounds() { return windowBounds; }
	public void setWindowBounds(Rectangle windowBounds) { this.windowBounds = windowBounds; }
	public boolean isMaximized() { return maximized; }
	public void setMaximized(boolean maximized) { this.maximized = maximized; }
	public int getDividerLocation() { return dividerLocation; }
	public void setDividerLocation(int dividerLocation) { this.dividerLocation = dividerLocation; }
	public int getFtpHeight() { return ftpHeight; }
	public void setFtpHeight(int ftpHeight) { this.ftpHeight = ftpHeight; }
	public int getBottomHeight() { return bottomHeight; }
	public void setBottomHeight(int bottomHeight) { this.bottomHeight = bottomHeight; }
	public int getShowType() { return showType; }
	public void setShowType(int showType) { this.showType = showType; }
	public boolean isShowHelp() { return showHelp; }
	public void setShowHelp(boolean showHelp) { this.showHelp = showHelp; }
	public boolean isCloseToTray() { return closeToTray; }
	public void setCloseToTray(boolean closeToTray) { this.closeToTray = closeToTray; }
	public boolean isAutoSelectTab() { return autoSelectTab; }
	public void setAutoSelectTab(boolean autoSelectTab) { this.autoSelectTab = autoSelectTab; }
	public boolean isAutoStart() { return autoStart; }
	public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
	public boolean isKeepVisible() { return keepVisible; }
	public void setKeepVisible(boolean keepVisible) { this.keepVisible = keepVisible; }
	public boolean isShowSidePanel() { return showSidePanel; }
	public void setShowSidePanel(boolean showSidePanel) { this.showSidePanel = showSidePanel; }
	public boolean isShowBottomPanel() { return showBottomPanel; }
	public void setShowBottomPanel(boolean showBottomPanel) { this.showBottomPanel = showBottomPanel; }
	public int getFilterType() { return filterType; }
	public void setFilterType(int filterType) { this.filterType = filterType; }
	public String getThemeName() { return themeName; }
	public void setThemeName(String themeName) { this.themeName = themeName; }
	public int getCenterMouseAction() { return centerMouseAction; }
	public void setCenterMouseAction(int centerMouseAction) { this.centerMouseAction = centerMouseAction; }
	public int getRightMouseAction() { return rightMouseAction; }
	public void setRightMouseAction(int rightMouseAction) { this.rightMouseAction = rightMouseAction; }
	public ArrayList<ProxyConfig> getProxyList() { return proxyList; }
	public void setProxyList(ArrayList<ProxyConfig> proxyList) { this.proxyList = proxyList; }
	// 快捷命令面板至少要有一个分组
	static QuickCmdGroup defaultGroup()
	{
		QuickCmdGroup group = new QuickCmdGroup();
		group.setName("默认");
		return group;
	}

	public ArrayList<QuickCmdGroup> getGroups() { return groups; }
	public void setGroups(ArrayList<QuickCmdGroup> groups) { this.groups = groups; }
	public int getCurrentGroup() { return currentGroup; }
	public void setCurrentGroup(int currentGroup) { this.currentGroup = currentGroup; }

	// 按 id 取设置里保存的命令分组, 没有时为 null
	public QuickCmdGroup getGroupCopy(int id)
	{
		for (QuickCmdGroup group : groups)
		{
			if (group.getId() == id) return group;
		}
		return null;
	}

	// 从设置里删去这个 id 的命令分组
	public void setCmdList(int id)
	{
		groups.removeIf(group -> group.getId() == id);
	}

	public int getSendMode() { return sendMode; }
	public void setSendMode(int sendMode) { this.sendMode = sendMode; }
	public int getSendTarget() { return sendTarget; }
	public void setSendTarget(int sendTarget) { this.sendTarget = sendTarget; }
	public int getAltSendTarget() { return altSendTarget; }
	public void setAltSendTarget(int altSendTarget) { this.altSendTarget = altSendTarget; }
	public boolean getClearAfterSend() { return clearAfterSend; }
	public void setClearAfterSend(boolean clearAfterSend) { this.clearAfterSend = clearAfterSend; }
	public boolean getIgnoreEmptyLines() { return ignoreEmptyLines; }
	public void setIgnoreEmptyLines(boolean ignoreEmptyLines) { this.ignoreEmptyLines = ignoreEmptyLines; }
	public boolean getAppendCr() { return appendCr; }
	public void setAppendCr(boolean appendCr) { this.appendCr = appendCr; }
	public boolean isFullPathCompletion() { return fullPathCompletion; }
	public void setFullPathCompletion(boolean fullPathCompletion) { this.fullPathCompletion = fullPathCompletion; }
	public int getFileCacheMinutes() { return fileCacheMinutes; }
	public void setFileCacheMinutes(int fileCacheMinutes) { this.fileCacheMinutes = fileCacheMinutes; }
	public RecentCmdList getRecentCmdList() { return recentCmdList; }
	public void setRecentCmdList(RecentCmdList recentCmdList) { this.recentCmdList = recentCmdList; }
	public String getDownloadDir() { return downloadDir; }
	public void setDownloadDir(String downloadDir) { this.downloadDir = downloadDir; }
	public RecentList getRecentList() { return recentList; }
	public void setRecentList(RecentList recentList) { this.recentList = recentList; }
	public String getLastPath() { return lastPath; }
	public void setLastPath(String lastPath) { this.lastPath = lastPath; }
	public String getLastKeyDir() { return lastKeyDir; }
	public void setLastKeyDir(String lastKeyDir) { this.lastKeyDir = lastKeyDir; }
	public boolean isUsePackTransfers() { return usePackTransfers; }
	public void setUsePackTransfers(boolean usePackTransfers) { this.usePackTransfers = usePackTransfers; }
	public ArrayList<String> getNotTextNames() { return notTextNames; }
	public void setNotTextNames(ArrayList<String> notTextNames) { this.notTextNames = notTextNames; }
	public int getEditorMode() { return editorMode; }
	public void setEditorMode(int editorMode) { this.editorMode = editorMode; }
	public String getEditorPath() { return editorPath; }
	public void setEditorPath(String editorPath) { this.editorPath = editorPath; }
	public Rectangle getEditorBounds() { return editorBounds; }
	public void setEditorBounds(Rectangle editorBounds) { this.editorBounds = editorBounds; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public FontConfig getFontConfig() { return fontConfig; }
	public void setFontConfig(FontConfig fontConfig) { this.fontConfig = fontConfig; }
	public int getFontSize() { return fontConfig.getFontSize(); }
}
