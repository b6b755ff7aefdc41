package seldanex;

import com.alee.laf.button.WebButton;
import com.alee.laf.menu.WebMenu;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdaterDialog;
import seldanex.session.SessionListener;
import seldanex.ui.BasePanel;
import seldanex.ui.FloatDialog;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O.TransPanelWrap;
import seldanex.ui.O00OOO00O0OOOOO0O000OO0O0OO0OO0OO0000OOO0000O0O0O0O0O000000OOOOO00O000OOO0OOOO0O0O000OOO0O00O0OO00.ThemeManagerDialog;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskManagerPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorFrame;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;
import seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.FontDialog;
import seldanex.ui.fullscreen.FullScreenDialog;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.HostDetectPanel;
import seldanex.ui.RootBottomPanel;
import seldanex.ui.ShellJSplitPane;

import seldanex.ui.monitor.net.NetManagerPanel;
import seldanex.ui.config.general.GlobalConfigDialog;
import seldanex.ui.config.hotkey.HotkeyManagerDialog;
import seldanex.ui.config.mouse.MouseManagerDialog;

/**
 * The window is its own listener for terminal actions, sessions, app events and tabs.
 */
public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {
    /**
     * JFrame is Serializable; changing this value makes earlier serialized forms of the window
     * unreadable.
     */
    private static final long serialVersionUID = -1392122756343236639L;

    Random random = new Random();
    /**
     * Static, so every MainWindow shares one icon cache; HashMap has no locking of its own, so
     * access from several threads needs outside synchronization.
     */
    private static final Map<String, ImageIcon> iconCache = new HashMap<>();
    /**
     * These static dialog fields hold one instance per process, shared by all windows rather than
     * one per window.
     */
    static FloatDialog floatDialog;
    static JDialog dialog;

    int tabIndex = 1;
    JediTermWidget leftWidget;
    JediTermWidget terminalWidget;
    int selectedIndex = 0;
    JButton connectButton;


    JToggleButton toggleButton;

    /**
     * Starts at -1, outside the valid index range of 0 and up, so the first real selection always
     * differs from it.
     */
    int lastSelectedIndex = -1;
    int panelWidth = 240;
    boolean dirty = false;
    String githubUpdateUrl;
    String title;
    public static String baseUrl;
    public static String updateUrl;
    String configFilePath;
    String appName = "FinalShell";


    RootBottomPanel bottomPanel;
    ShellJSplitPane splitPane2;
    float scale = 1.0f;
    int windowWidth = 1100;
    int windowHeight = 830;
    /**
     * Static and uninitialized, so it starts at 0 and is shared by all windows.
     */
    public static int instanceCount;


    JPanel leftPanel;

    JPanel rightPanel2;
    int dividerLocation;
    MonitorPanel monitorPanel;
    static MonitorFrame monitorFrame;
    JediTermWidget activeTerminal = null;
    MonitorScanner monitorScanner;
    JPanel contentPanel2;
    ThemeManager themeManager;
    static GlobalConfigDialog globalConfigDialog;
    ThemeManagerDialog themeManagerDialog;
    HotkeyManagerDialog hotkeyManagerDialog;
    MouseManagerDialog mouseManagerDialog;
    static UpdaterDialog updaterDialog;
    FontDialog fontDialog;

    JSplitPane splitPane;
    RootCachePanel cachePanel;
    ShellTheme shellTheme;

    long maximizeStartTime;
    boolean checkingUpdate = false;
    /**
     * All three bounds are null until set, so readers must handle null.
     */
    Rectangle normalBounds;
    Rectangle currentBounds;
    Rectangle previousBounds;

    int clickCount = 0;
    TabBar tabBar;
    TabPanel tabPanel;
    /**
     * Created eagerly, unlike the panel and dialog fields, which stay null until assigned.
     */
    MonitorData monitorData = new MonitorData();
    TransPanelWrap transPanelWrap;
    
    BasePanel basePanel;
    HostDetectPanel hostDetectPanel;
    TaskManagerPanel taskManagerPanel;
    NetManagerPanel netManagerPanel;
    WebButton upgradeButton;
    AwsomeButton awesomeButton;
    JPanel contentPanel;

    /**
     * Unicode escapes keep this source ASCII-only, so it compiles the same under any source
     * encoding.
     */
    String upgradeLabel = "\u5347\u7ea7\u9ad8\u7ea7\u7248";
    String editionLabel = "\u9ad8\u7ea7\u7248";

    FullScreenDialog fullScreenDialog;
    boolean fullScreen = false;
    WebMenu toolMenu;
    WebMenu viewMenu;
    JPopupMenu popupMenu;

}
