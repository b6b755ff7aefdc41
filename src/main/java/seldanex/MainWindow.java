/*
 * Builds the main terminal-client window: a horizontal split with the monitor panel on the left
 * and, on the right, a toolbar over a vertical split whose top holds the tab bar and whose bottom
 * shows the front tab's detail panel. TabBar callbacks set basePanel and terminalWidget, and those
 * two fields decide what updateMonitorPanel, updateConnectionState and the bottom pane show.
 * connectWidget opens an SSH tty connector for a tab; onSessionEvent then starts or stops a
 * MonitorScanner and a second monitor terminal. setFullScreen must run after construction, since
 * it creates the components the other methods use. Static dialogs are shared by all windows.
 */
package seldanex;

import com.alee.laf.button.WebButton;
import com.alee.laf.button.WebToggleButton;
import com.alee.laf.menu.WebMenu;
import com.alee.laf.menu.WebMenuItem;
import com.alee.laf.toolbar.ToolbarStyle;
import com.alee.laf.toolbar.WebToolBar;
import com.google.common.base.Predicate;
import com.jcraft.jsch.Session;
import com.jediterm.ssh.jsch.JSchShellTtyConnector;
import com.jediterm.ssh.jsch.JSchTtyConnector;
import com.jediterm.terminal.TtyConnector;
import com.jediterm.terminal.TtyConnectorWaitFor;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalAction;
import com.jediterm.terminal.ui.TerminalActionProvider;
import com.jediterm.terminal.ui.TerminalSession;
import com.jediterm.terminal.ui.settings.DefaultTabbedSettingsProvider;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import net.miginfocom.swing.MigLayout;
import org.apache.commons.lang.StringUtils;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdateTools;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdaterDialog;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.AppKeyListener;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyConfig;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyTools;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavDialog;
import seldanex.SessionCallbacks.AppEvent;
import seldanex.SessionCallbacks.SessionEvent;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.pf.PFTools;
import seldanex.task.TaskControl;
import seldanex.ui.BasePanel;
import seldanex.ui.ConfigWindows;
import seldanex.ui.BlankPanel;
import seldanex.ui.ConfigDialogs.ConfigDialogs.HotkeyManagerDialog;
import seldanex.ui.ConfigDialogs.mouse.MouseManagerDialog;
import seldanex.ui.FloatDialog;
import seldanex.ui.MonitorWindows.wrapped.NetDetailPanel;
import seldanex.ui.MonitorWindows.wrapped.NetManagerPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabEvent;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000.TerminalHelpDialog;
import seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O.TransPanelWrap;
import seldanex.ui.O00OOO00O0OOOOO0O000OO0O0OO0OO0OO0000OOO0000O0O0O0O0O000000OOOOO00O000OOO0OOOO0O0O000OOO0O00O0OO00.ThemeManagerDialog;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskDetailPanel;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskManagerPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorFrame;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;
import seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.FontDialog;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellDetailPanel;
import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.QuickCmdPanelWrap;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.DetectDetailPanel;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.HostDetectPanel;
import seldanex.ui.PopupButtonJoin;
import seldanex.ui.RootBottomPanel;
import seldanex.ui.ShellJSplitPane;
import seldanex.ui.UIConfig;
import seldanex.ui.config.dialog.GlobalConfigDialog;
import seldanex.ui.fullscreen.FullScreenDialog;
import seldanex.ui.login.LoginDialog;

/**
 * Acts as the TabBar listener, the session listener, the app listener and a terminal action
 * provider; setFullScreen registers it with the app, createSplitPane registers it with the tab
 * bar, and createWidget sets it as each new terminal's next provider.
 */
public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {
    private static final long serialVersionUID = -1392122756343236639L;

    Random random = new Random();
    /**
     * Shared by all windows and keyed by the class's canonical name, a colon and the path;
     * loadIcon only adds entries, so each icon is loaded once per class and path for the life of
     * the JVM.
     */
    private static final Map<String, ImageIcon> iconCache = new HashMap<>();
    /**
     * Static and created by the first window's setFullScreen with the hidden dialog as owner;
     * later windows reuse it, and the toolbar's icon button rebinds it to whichever window clicked
     * last.
     */
    static FloatDialog floatDialog;
    static JDialog dialog;

    int tabIndex = 1;
    JediTermWidget leftWidget;
    /**
     * Terminal tab currently in front, or null when the front tab is another panel type or no tabs
     * remain; the 10 ms timer, the connect and file buttons and the full-screen menu item key off
     * it.
     */
    JediTermWidget terminalWidget;
    int selectedIndex = 0;
    /**
     * Alias of the toolbar's connect button, set at the end of buildToolBar; updateConnectionState
     * reads session state to enable it and pick its label, so it must exist before that method
     * first runs.
     */
    JButton connectButton;


    /**
     * File-manager toggle; its handler pushes the selection into the front terminal, and
     * updateConnectionState mirrors the terminal's FTP state back into it.
     */
    JToggleButton toggleButton;

    /**
     * Only read by isLastSelectedBeyondWidth, which compares it with panelWidth; with the starting
     * values -1 and 240 the result is false.
     */
    int lastSelectedIndex = -1;
    int panelWidth = 240;
    boolean dirty = false;
    String githubUpdateUrl;
    String title;
    public static String baseUrl;
    public static String updateUrl;
    /**
     * Only used by the constructor, as the host part of baseUrl.
     */
    String configFilePath;
    String appName = "FinalShell";


    /**
     * Bottom component of splitPane2; the show methods for each detail type and refreshBottomPanel
     * swap its whole content when the front tab changes.
     */
    RootBottomPanel bottomPanel;
    QuickCmdPanelWrap quickCmdPanelWrap;
    /**
     * Vertical split whose top is the tab bar with its tab panel and whose bottom is bottomPanel;
     * its divider size is 0 while the bottom pane is collapsed and dividerSize while a detail
     * panel is open.
     */
    ShellJSplitPane splitPane2;
    /**
     * Used as splitPane2's resize weight; 1.0 gives all extra height to the tab area, so when the
     * window grows by 100 px the bottom pane keeps its pixel height.
     */
    float scale = 1.0f;
    /**
     * Initial frame size; setFullScreen replaces it with the stored window bounds when the config
     * has any.
     */
    int windowWidth = 1100;
    int windowHeight = 830;
    /**
     * setFullScreen stores the starting divider location here, raised to at least the monitor
     * panel's minimum width; since the field is static, the most recently built window's value is
     * the one kept.
     */
    public static int instanceCount;


    JPanel leftPanel;

    JPanel rightPanel2;
    /**
     * The raw divider location from the config, kept before the clamp that instanceCount gets.
     */
    int dividerLocation;
    MonitorPanel monitorPanel;
    static MonitorFrame monitorFrame;
    /**
     * Monitor widget whose data refreshMonitor last pushed to the monitor panel; a different
     * monitor widget in front forces a push on the next tick.
     */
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
    /**
     * Content pane; holds the horizontal split, or only leftPanel when the license is not pro or
     * the side panel is hidden.
     */
    RootCachePanel cachePanel;
    ShellTheme shellTheme;

    /**
     * Time the window state listener last saw a maximized state; onComponentResized treats bounds
     * changes within 500 ms of it as part of the maximize.
     */
    long maximizeStartTime;
    boolean checkingUpdate = false;
    /**
     * Bounds from before the last maximize, which applyLayout stores instead of the maximized
     * bounds; currentBounds and previousBounds are the last two bounds seen by onComponentResized.
     */
    Rectangle normalBounds;
    Rectangle currentBounds;
    Rectangle previousBounds;

    int clickCount = 0;
    TabBar tabBar;
    TabPanel tabPanel;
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
     * Text for the upgrade button and the popup's last item while the license is not pro;
     * editionLabel replaces it on both once it is.
     */
    String upgradeLabel = "\u5347\u7ea7\u9ad8\u7ea7\u7248";
    String editionLabel = "\u9ad8\u7ea7\u7248";

    FullScreenDialog fullScreenDialog;
    /**
     * True while the front terminal is shown in the full-screen dialog; markDirty sets it and
     * clearDirty clears it, while setFullScreen2 only writes the flag.
     */
    boolean fullScreen = false;
    WebMenu toolMenu;
    WebMenu viewMenu;
    JPopupMenu popupMenu;
    int viewMode = 1;
    String uUrl;
    static NavDialog navDialog;
    AwsomeButton menuButton;
    /**
     * Grey of the nav button; setDownloadingColor switches the button to accentColor when passed
     * true and back to this otherwise.
     */
    Color defaultColor = new Color(120, 120, 120);

    Color accentColor = new Color(230, 120, 100);
    /**
     * Antialiasing hint handed to the toolbar icon button for drawing its glyph.
     */
    RenderingHints renderingHints = new RenderingHints(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    JPanel rightPanel;
    /**
     * Pixel size of splitPane2's divider while the bottom pane is open; also subtracted whenever a
     * bottom height is derived from the divider position.
     */
    int dividerSize = 3;
    int randomOffset = random.nextInt();
    UI uiHelper;
    MainWindowManager windowManager;
    /**
     * Handle returned by scheduling the delayed connection-state refresh in setFullScreen;
     * closeMainWindow calls start on it, so it must be set before the window can close.
     */
    TaskControl taskControl;
    /**
     * Both stay null when the system tray is unsupported; closeMainWindow checks systemTray before
     * removing the icon.
     */
    SystemTray systemTray;
    TrayIcon trayIcon;
    File configFile;
    /**
     * Gates of the static update task: a run is skipped if lastCheckTime or lastUpdateTime lies
     * within one day of now.
     */
    static long lastCheckTime;
    static long lastUpdateTime;
    int tunState;
    int tunPort;

    // Delayed update check: shows the updater dialog once an update has been found
    static {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 86400000;

        // Scheduled once on App.executor with the delay value 1000 while the class initializes, so
        // the task can start before any window exists and has to wait for one below.
        App.executor.schedule(new Runnable() {
            @Override
            public void run() {

                // This file only ever sets lastCheckTime to 0, so now minus 0 is far above a day
                // and this test lets the task through.
                if (System.currentTimeMillis() - lastCheckTime < day * 1) {
                    return;
                }

                // Skips a run within one day of the last finished run; the bound is inclusive, so
                // a run exactly 86,400,000 ms after lastUpdateTime still returns. With
                // lastUpdateTime still 0 on the first run, it proceeds.
                if (System.currentTimeMillis() - lastUpdateTime <= day * 1) {
                    return;
                }

                // The window assigns updaterDialog once it is built, which can be after this
                // task starts; wait for it.
                for (int i = 0; i < 300 && updaterDialog == null; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Reached once a window has set updaterDialog or after 300 polls of 100 ms, about
                // 30 seconds.
                UpdateTools updateTools = App.getInstance().getUpdateTools();

                // Starts a check only when none is already running and no update is already known;
                // otherwise the run just stamps lastUpdateTime.
                if (!updateTools.isCheckingVersion() && !updateTools.isNeedUpdate()) {

                    updaterDialog.checkUpdate();

                    // Polls for up to 50 × 100 ms, about 5 seconds, after starting the check; the
                    // loop keeps going after an update is found, and the isVisible test stops the
                    // dialog from being shown a second time.
                    for (int i = 0; i < 50; i++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (updateTools.isNeedUpdate()) {

                            if (!updaterDialog.isVisible()) {
                                updaterDialog.setLocationRelativeTo(null);
                                updaterDialog.setVisible(true);
                                Tools.applyTheme(updaterDialog);

                            }
                        }

                    }
                }
                // Stamped on every run that passes the two gates, whether or not a check was
                // started, so a run within the next day returns early.
                lastUpdateTime = System.currentTimeMillis();
            }
        }, 1000);
        lastCheckTime = 0L;
    }

    /**
     * Sets only URLs, helper references and a 10 ms Swing timer; the components are built later by
     * setFullScreen. The timer fires on the event dispatch thread and calls refreshMonitor only
     * when the front terminal has a monitor widget, so until then each tick does nothing.
     */
    MainWindow() {
        super(UpdateTools.versionName);
        configFilePath = "vendor.example";
        baseUrl = "http://www." + configFilePath + "/";
        githubUpdateUrl = "https://mirror.example/project/master/finalshellupdate.properties";
        uUrl = "http://www.vendor.example/finalshellupdate.properties";
        tunState = 0;
        tunPort = -1;
        uiHelper = App.getInstance().getUI();
        windowManager = uiHelper.getWindowManager();
        // 侧栏监控: 每批数据满 1 秒时刷新; 离下一批只差几十毫秒, 所以每 10ms 查一次
        new javax.swing.Timer(10, e -> { if (terminalWidget != null && terminalWidget.getMonitorWidget() != null) refreshMonitor(); }).start();
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
    }

    /**
     * Builds the whole UI through setFullScreen and shows it; full-screen terminal mode is handled
     * separately by toggleFullScreen.
     */
    void showMainWindow() {
        setFullScreen(true);
    }
	int counter = 0;

	public static String appVersion;

	/**
	 * Builds the window in one pass and runs once per window. Components go in before anything
	 * that reads them, followed by listeners, stored bounds, the tray icon, the divider, the
	 * license layout, visibility, the tab hotkeys and the pro state. visible is ignored and the
	 * window stays hidden when App.hiddenOnStart is set.
	 */
	void setFullScreen(boolean visible) {
		ClientConfig config = App.getInstance().getConfig();
		setIconImage(UIConfig.appIcon);
		themeManager = App.getInstance().getThemeManager();
		setMinimumSize(new Dimension(560, 500));
		setSize(windowWidth, windowHeight);
		cachePanel = new RootCachePanel(this);
		cachePanel.setLayout(new MigLayout("insets 0 0 0 0"));
		setContentPane(cachePanel);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setOpaque(false);
		splitPane.setBackground(Color.blue);
		cachePanel.add(splitPane, "growx ,growy");
		monitorPanel = new MonitorPanel();
		monitorPanel.setOpaque(false);
		// The monitor panel is the horizontal split's left component; leftPanel, holding the
		// toolbar and tabs, goes on the right.
		rightPanel2 = monitorPanel;
		splitPane.setLeftComponent(rightPanel2);

		leftPanel = new JPanel();
		leftPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]", "[]0[grow]"));

		// buildToolBar must run before createSplitPane: it sets headPanel, which createSplitPane
		// hands to the tab bar, and through buildPopupMenu it creates popupMenu, which
		// createSplitPane passes to PopupButtonJoin. It also creates connectButton and
		// toggleButton, which updateConnectionState reads a few steps later.
		buildToolBar();
		createSplitPane(this);
		leftPanel.add(splitPane2, "width :: ,growx,growy,wrap");

		splitPane.setRightComponent(leftPanel);
		// Invisible owner for the floating dialog
		if (dialog == null) {
			dialog = new JDialog();
			dialog.setSize(0, 0);
			dialog.setVisible(false);
		}
		// Only the first window creates the float dialog, since the field is static; later windows
		// keep the existing one.
		if (floatDialog == null) {
			floatDialog = new FloatDialog(dialog);
			setOpenDialog(floatDialog);
		}
		storeThemeValue();
		// Sets the buttons right away and once more after the delay value 1000; that task hops
		// back onto the event thread with invokeLater because updateConnectionState changes Swing
		// buttons.
		updateConnectionState();
		taskControl = App.executor.schedule(new Runnable() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateConnectionState();
					}
				});
			}
		}, 1000);

		// Needs leftPanel, cachePanel and tabBar from above, and sets shellTheme, which
		// createWidget reads for every new terminal's colours.
		applyTheme();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				onCloseRequest();
			}
		});

		// Moves and resizes both feed onComponentResized, so previousBounds and currentBounds
		// track every bounds change up to a maximize.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				onComponentResized();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				onComponentResized();
			}
		});
		addWindowStateListener(new WindowStateListener() {
			public void windowStateChanged(WindowEvent e) {
				// Maximized-and-iconified also counts as maximized, so minimizing a maximized
				// window keeps maximized true and restoreWindow brings it back maximized.
				int state = getExtendedState();
				if (state == MAXIMIZED_BOTH || state == (MAXIMIZED_BOTH | ICONIFIED)) {
					maximizeStartTime = System.currentTimeMillis();
					MLog.log("最大化 " + getBounds());
					maximized = true;
				} else {
					maximized = false;
				}
			}
		});

		// Stored bounds are clamped before use: x and y below 0 become 0 and width or height below
		// 100 become 100, so (-8, -8, 1100, 60) is applied as (0, 0, 1100, 100). With no stored
		// bounds the window is centred on screen.
		Rectangle rec = config.getWindowBounds();
		if (rec != null) {
			if (rec.x < 0) {
				rec.x = 0;
			}
			if (rec.y < 0) {
				rec.y = 0;
			}
			if (rec.width < 100) {
				rec.width = 100;
			}
			if (rec.height < 100) {
				rec.height = 100;
			}
			setBounds(rec);
		} else {
			setLocationRelativeTo(null);
		}

		if (config.isMaximized()) {
			// OR-ing keeps any other state bits the frame already has.
			setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
		}

		// The monitor frame is static, so one frame holds the monitor terminals of every window.
		if (monitorFrame == null) {
			monitorFrame = new MonitorFrame();

		}

		// 加载任务栏
		if (SystemTray.isSupported()) {
			// A tray icon is made only when the platform supports a system tray; otherwise
			// systemTray and trayIcon stay null.
			PopupMenu trayMenu = new PopupMenu();
			systemTray = SystemTray.getSystemTray();
			trayIcon = new TrayIcon(UIConfig.appIcon, "FinalShell", trayMenu);
			trayIcon.setImageAutoSize(true);

			trayIcon.setImageAutoSize(true);
			trayIcon.addMouseListener(new MouseListener() {
				@Override
				public void mouseReleased(MouseEvent e) {

					// Left-button release restores the window; the right button is left to the
					// PopupMenu given to the TrayIcon.
					if (e.getButton() == MouseEvent.BUTTON1) {
						restoreWindow();
					} else if (e.getButton() == MouseEvent.BUTTON3) {

					}
				}

				@Override
				public void mousePressed(MouseEvent e) {

				}

				@Override
				public void mouseExited(MouseEvent e) {

				}

				@Override
				public void mouseEntered(MouseEvent e) {

				}

				@Override
				public void mouseClicked(MouseEvent e) {

				}
			});
			try {
				// A failed add is only printed; the icon then stays referenced but is not in the
				// tray.
				systemTray.add(trayIcon);
			} catch (AWTException e1) {
				e1.printStackTrace();
			}

			try {
				MenuItem item3 = new MenuItem("Exit");
				item3.setFont(UI.defaultFont);
				ActionListener al3 = new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// The tray exit item calls reloadAll: layout saved, sessions disconnected,
						// tabs closed and this window hidden; the application exits only when the
						// window manager counts no windows.
						reloadAll();
					}
				};
				item3.addActionListener(al3);
				trayMenu.add(item3);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		Tools.refreshAutoStart();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				super.windowActivated(e);
				// An empty window does not take over as the manager's main window on activation;
				// it needs at least one tab.
				if (tabBar.getTabList().size() > 0) {
					windowManager.setMainWindow(MainWindow.this);
				}
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
				super.windowDeactivated(e);
			}

			@Override
			public void windowIconified(WindowEvent e) {
				super.windowIconified(e);
			}
		});

		// Divider position from the config, raised to the monitor panel's minimum width: a stored
		// 150 with a 200 px minimum becomes 200.
		instanceCount = config.getDividerLocation();
		dividerLocation = config.getDividerLocation();
		int min = rightPanel2.getMinimumSize().width;
		if (instanceCount < min) {
			instanceCount = min;
		}
		splitPane.setDividerLocation(instanceCount);

		// Without a pro license the horizontal split is dropped from the content pane and
		// leftPanel fills it alone, so the monitor panel is not shown.
		if (!App.getInstance().getLicense().isPro()) {
			cachePanel.removeAll();
			cachePanel.add(leftPanel, "growx ,growy");
		}

		// Created once for all windows with a throwaway JFrame owner; the static update task waits
		// for this assignment before it can show anything.
		if (updaterDialog == null) {
			updaterDialog = new UpdaterDialog(new JFrame());
		}

		if (App.hiddenOnStart) {
			setVisible(false);
		} else {
			setVisible(visible);
		}

		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				// Each activation registers the window with the manager again; activation,
				// deactivation, deiconify, open, closing and closed stamp lastActionTime, while
				// iconify and focus changes do not.
				windowManager.addWindow(MainWindow.this);
				markActionTime();
			}

			public void windowClosed(WindowEvent e) {
				markActionTime();
			}

			public void windowClosing(WindowEvent e) {
				markActionTime();
			}

			public void windowDeactivated(WindowEvent e) {
				markActionTime();
			}

			public void windowDeiconified(WindowEvent e) {
				markActionTime();
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowLostFocus(WindowEvent e) {
			}

			public void windowGainedFocus(WindowEvent e) {
			}

			public void windowOpened(WindowEvent e) {
				markActionTime();
			}
		});

		// The previous and next tab hotkeys are read once here, so later hotkey changes do not
		// reach this listener until a new window is built; the monitor hotkey is read again on
		// every key.
		HotkeyConfig previousConfig = App.getInstance().getConfig().getHotkey(AppAction.PREVIOUS_TAB);
		HotkeyConfig nextConfig = App.getInstance().getConfig().getHotkey(AppAction.NEXT_TAB);
		AppKeyListener appKeyListener = new AppKeyListener(this) {
			@Override
			public void onKey(KeyEvent event) {
				KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(event);
				// A digit typed with Alt or Ctrl selects that tab number; 8 and 2 are
				// InputEvent.ALT_MASK and CTRL_MASK. Ctrl+3 gives the text 3 and calls getTab(3),
				// while 0, non-digits and control characters, which trim removes, leave num at 0
				// and select nothing. The hotkey checks below still run afterwards.
				boolean isNumChoose = false;
				// Alt/Ctrl with a digit selects the tab with that number
				if (event.getModifiers() == 8 || event.getModifiers() == 2 || event.isAltDown() || event.isControlDown()) {
					int num = 0;
					try {
						String str = event.getKeyChar() + "";
						str = str.trim();
						if (!str.equals("")) {
							if (StringUtils.isNumeric(str)) {
								num = Integer.parseInt(str);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (num > 0) {
						TabWrap tabWrap = tabBar.getTab(num);
						if (tabWrap != null) {
							tabBar.selectTab(tabWrap);
						}
					}
				}

				if (keyStroke.equals(previousConfig.getKeyStroke())) {
					tabBar.selectPrevious();
				} else if (keyStroke.equals(nextConfig.getKeyStroke())) {
					tabBar.selectNext();
				} else if (keyStroke.equals(App.getInstance().getConfig().getHotkey(AppAction.OPEN_MONITOR).getKeyStroke())) {
					// Only tabs created by createWidget carry a widget, so other tab types skip
					// this; openMonitorSession runs on App.executor because it can sleep up to a
					// minute waiting for the connection.
					final JediTermWidget selectedWidget = tabBar.getSelectedTab().getWidget();
					if (selectedWidget != null) {
						App.executor.execute(new Runnable() {
							@Override
							public void run() {
								openMonitorSession(selectedWidget);
							}
						});
					}
				}
			}
		};
		App.getInstance().getKeyManager().addListener(appKeyListener);

		// Must follow the creation of upgradeButton, monitorPanel, navDialog and floatDialog,
		// which it updates; the app listener registered next reruns it when the pro state changes.
		updateProState();
		App.getInstance().addAppListener(this);
		boolean isHelpShown = config.isShowHelp();
		if (isHelpShown) {
			new TerminalHelpDialog(this);
		}
	}
    int lastIndex = -1;
    boolean closing = false;
    /**
     * Set by the window state listener; applyLayout saves normalBounds instead of the live bounds
     * while it is true, and restoreWindow uses it to choose the state to restore.
     */
    boolean maximized = false;
    /**
     * Static, so it records the last window activity across all windows.
     */
    static long lastActionTime;

    public ShellTheme getTheme() {
        return shellTheme;
    }

    public void setTheme(ShellTheme theme) {
        this.shellTheme = theme;
    }

    // 鼠标中键/右键动作, 存在客户端设置里
    public int getCenterMouseAction() {
        return App.getInstance().getConfig().getCenterMouseAction();
    }

    public void setCenterMouseAction(int action) {
        App.getInstance().getConfig().setCenterMouseAction(action);
    }

    public int getRightMouseAction() {
        return App.getInstance().getConfig().getRightMouseAction();
    }

    public void setRightMouseAction(int action) {
        App.getInstance().getConfig().setRightMouseAction(action);
    }

    public RootCachePanel getRootPanel() {
        return cachePanel;
    }

    public void setRootPanel(RootCachePanel rootPanel) {
        this.cachePanel = rootPanel;
    }

    void markActionTime() {
        lastActionTime = System.currentTimeMillis();
    }

    void storeThemeValue() {
        Tools.longValues.put(ThemeManager.themeKey, 444L);
    }

    /**
     * Each move or resize shifts currentBounds into previousBounds. When an event comes within 500
     * ms after the window became maximized, previousBounds can still hold bounds from before the
     * maximize, so a copy becomes normalBounds: maximized at 10,000 ms, an event at 10,120 gives t
     * = 120 and copies, one at 10,600 does not. t >= 0 rules out timestamps ahead of the event.
     */
    void onComponentResized(){
        long t = System.currentTimeMillis() - maximizeStartTime;
        // A resize shortly after maximizing: remember the bounds the window had before it
        if(t>=0 && t<500 && previousBounds!=null){
            normalBounds = new Rectangle(previousBounds.x,previousBounds.y,previousBounds.width,previousBounds.height);
            MLog.log("最大化前 "+normalBounds);
        }
        previousBounds = currentBounds;
        currentBounds = getBounds();
    }


    /**
     * Writes window state into the client config and saves it. When maximized the pre-maximize
     * bounds are stored, which stay null if no bounds change came within 500 ms of maximizing. The
     * bottom height is stored only while the bottom pane is open: height 800 and divider 560 store
     * 800 - 560 - 3 = 237, while a collapsed pane with the divider at 800 is skipped rather than
     * stored as -3.
     */
    void applyLayout() {
        ClientConfig config = App.getInstance().getConfig();
        config.setMaximized(maximized);
        if (!maximized) {
            config.setWindowBounds(getBounds());
        } else {
            config.setWindowBounds(normalBounds);
        }
        config.setDividerLocation(splitPane.getDividerLocation());
        if (splitPane2.getDividerLocation() != splitPane2.getHeight()) {
            int ftpHeight = splitPane2.getHeight() - splitPane2.getDividerLocation() - dividerSize;
            config.setFtpHeight(ftpHeight);
        }
        App.getInstance().saveConfig();
    }

    /**
     * Only saves the layout through applyLayout; the menu, nav and side-panel actions call it
     * first so the stored layout is current.
     */
    public void refreshLayout() {
        applyLayout();
    }

    public void refreshAll() {
        applyLayout();
        disconnectAllSessions();
        closeMainWindow();
    }

    /**
     * Same steps as refreshAll: save layout, disconnect terminal sessions, then close. Used by the
     * tray's exit item and the popup menu's first file item.
     */
    public void reloadAll() {
        applyLayout();
        disconnectAllSessions();
        closeMainWindow();
    }

    /**
     * Runs when the frame is asked to close. Sessions are disconnected before the close-to-tray
     * test, so with that option set the window hides with its tabs kept but their sessions
     * dropped; otherwise closeMainWindow closes the tabs too.
     */
    public void onCloseRequest() {
        applyLayout();
        disconnectAllSessions();
        if (App.getInstance().getConfig().isCloseToTray()) {
            setVisible(false);
        } else {
            closeMainWindow();
        }
    }

    /**
     * Only tabs whose component class is exactly JediTermWidget are handled, and terminals without
     * a connector or session are skipped.
     */
    private void disconnectAllSessions(){
        ArrayList<TabWrap> tabList = tabBar.getTabList();
        for(TabWrap tabWrap:tabList){
            JComponent component = tabWrap.getWrapComponent();
            if(component.getClass().equals(JediTermWidget.class)){
                JediTermWidget wg = (JediTermWidget) component;
                Session session = wg.getTtyConnector()==null?null:wg.getTtyConnector().getSession();
                if(session!=null){
                    session.disconnect();
                }
            }
        }
    }
    String currentHost;

    // Hides this window; drops the tray icon once no tabs are left
    private void closeMainWindow(){
        // Makes this window the manager's main window before closing its tabs, hides it, removes
        // the tray icon if no tabs are left, and exits the app when the manager reports zero
        // windows.
        MainWindowManager manager=App.getInstance().getUI().getWindowManager();
        manager.setMainWindow(this);
        taskControl.start();
        tabBar.closeAll();
        this.setVisible(false);
        if(tabBar.getTabList().size()==0&&systemTray!=null){
            systemTray.remove(trayIcon);
        }
        if(manager.getWindowCount()==0)App.getInstance().exit();
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    // Shows the monitor data that belongs to the panel currently in front
    public void updateMonitorPanel(){
        // Picks the data source by the front panel: with no panel the window's own data and no
        // host; a terminal shows its scanner's data bound to this window and terminal, or falls
        // back to the window's data; a host-detect panel shows its data and refreshes; task and
        // net manager tabs show data only while their terminal's host equals the panel's host,
        // otherwise the monitor panel is left as it was.
        monitorData.setMainWindow(this);
        if(basePanel==null){
            monitorPanel.show(monitorData,null);
        }else if(basePanel.getClass().equals(JediTermWidget.class)){
            if(terminalWidget!=null){
                MonitorScanner scanner=terminalWidget.getMonitorScanner();
                if(scanner!=null){
                    // This local shadows the field, so the window's own monitorData stays
                    // untouched as the fallback.
                    MonitorData monitorData=scanner.getMonitorData();
                    monitorData.setMainWindow(this);
                    monitorData.setTerminalWidget(terminalWidget);
                    monitorPanel.show(monitorData,terminalWidget.getConnectConfig_cache().getHost());
                }else{
                    monitorPanel.show(monitorData,null);
                }
            }else {
                monitorPanel.show(monitorData,null);
            }
        }else if(basePanel.getClass().equals(HostDetectPanel.class)){
            MonitorData monitorData=hostDetectPanel.getMonitorData();
            String id=null;
            if(hostDetectPanel.getConnectConfig()!=null)id=hostDetectPanel.getConnectConfig().getHost();
            monitorPanel.show(monitorData,id);
            monitorPanel.refresh();
        }else if(basePanel.getClass().equals(TaskManagerPanel.class)){
            JediTermWidget wgt=taskManagerPanel.getWidget();
            MonitorScanner scanner=wgt.getMonitorScanner();
            if(scanner!=null&&wgt.getConnectConfig_cache().getHost().equals(taskManagerPanel.getHost())){
                MonitorData monitorData=scanner.getMonitorData();
                monitorPanel.show(monitorData,taskManagerPanel.getHost());
            }
        }else if(basePanel.getClass().equals(NetManagerPanel.class)){
            JediTermWidget wgt=netManagerPanel.getWidget();
            MonitorScanner scanner=wgt.getMonitorScanner();
            if(scanner!=null&&wgt.getConnectConfig_cache().getHost().equals(netManagerPanel.getHostAddress())){
                MonitorData monitorData=scanner.getMonitorData();
                monitorPanel.show(monitorData,netManagerPanel.getHostAddress());
            }
        }
    }
    
    /**
     * Called only by the 10 ms timer, which has already checked that the front terminal has a
     * monitor widget. Data comes from the monitor widget's scanner, while the host shown is the
     * front terminal's.
     */
    void refreshMonitor(){
        if(terminalWidget != null){
            JediTermWidget monitorWidget = terminalWidget.getMonitorWidget();
            MonitorScanner scanner = monitorWidget.getMonitorScanner();
            if(scanner != null){
                MonitorData monitorData = scanner.getMonitorData();
                boolean update = false;
                //切换了终端，或数据尚未刷新且距上次更新已满1秒时刷新
                if(!monitorWidget.equals(activeTerminal))
                    update = true;
                else if(!monitorData.monitorSubmitted && System.currentTimeMillis() - monitorData.lastUpdate >= 1000)
                    update = true;
                // Example: data last updated at 5,000 ms is pushed on the first tick at or after
                // 6,000 ms and marked submitted; later ticks skip it until monitorSubmitted is
                // cleared again. Switching terminals pushes on the next tick regardless.
                if(update){
                    monitorPanel.update(monitorData, terminalWidget.getConnectConfig_cache().getHost());
                    monitorData.monitorSubmitted = true;
                    activeTerminal = monitorWidget;
                }
            }
        }
    }

    public static String activeSessionName;

    boolean initialPanelShown = false;
    JPanel headPanel;

    AwsomeButton actionButton;

    /**
     * Builds the right-hand vertical split: the top holds a head row of tab bar, nav button and
     * menu button above the tab panel, and the bottom holds bottomPanel. The divider starts at
     * size 0, so the bottom pane stays hidden until a selected tab opens it.
     */
    JSplitPane createSplitPane(JFrame frame) {
        splitPane2 = new ShellJSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane2.setBorder(null);

        // Weight 1.0 gives all extra height to the top, so the bottom pane keeps its pixel height
        // when the window is resized.
        splitPane2.setResizeWeight(scale);

        // 透明
        splitPane2.setOpaque(false);

        // 分隔器的高度
        splitPane2.setDividerSize(0);

        // The divider listener is attached on a later event-thread turn; from then on every
        // divider move recomputes the bottom height.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                splitPane2.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent pce) {
                        ClientConfig config = App.getInstance().getConfig();
                        // Example: split height 700 and divider at 500 give cmdHeight 700 - 500 -
                        // 3 = 197, stored in the config and on the front terminal only when a
                        // panel is shown and, for a terminal, its button bar is visible. The front
                        // panel, when there is one, gets 700 - 500 = 200, without the divider
                        // size.
                        int cmdHeight = splitPane2.getHeight() - splitPane2.getDividerLocation() - dividerSize;
                        boolean availble = true;
                        if (basePanel == null) {
                            availble = false;
                        } else if (basePanel.getClass().equals(JediTermWidget.class)) {
                            if (!terminalWidget.isShowButtonBar()) {
                                availble = false;
                            }
                        }
                        if (availble) {
                            config.setBottomHeight(cmdHeight);
                            if (terminalWidget != null) {
                                terminalWidget.setBottomHeight(cmdHeight);
                            }
                        }
                        if (basePanel != null) {
                            basePanel.setBottomHeight(splitPane2.getHeight() - splitPane2.getDividerLocation());
                        }
                    }
                });
            }
        });

        rightPanel = new JPanel();
        rightPanel.setBorder(null);
        rightPanel.setOpaque(false);

        rightPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]0", "[]0[]0[]0"));

        // The tab bar accepts tabs dragged in and out, reports to this window, and shows
        // headPanel, the toolbar's icon panel, at its head.
        tabBar = new TabBar();
        tabBar.setDragInOutable(true);
        tabBar.setMainWindow(this);
        tabBar.setHeadComponent(headPanel);

        // Static, so only the first window creates the nav dialog.
        if (navDialog == null) {
            navDialog = new NavDialog(new JFrame());
        }


        actionButton = Tools.createIconButton("\uf009");
        actionButton.setFont(UI.iconFont);
        actionButton.setForeground(defaultColor);
        actionButton.setBackground(UIConfig.headerBackground);
        actionButton.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 2));
        actionButton.setMainWindow(this);

        actionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshLayout();

                if (navDialog.isVisible()) {
                    navDialog.setVisible(false);
                } else {
                    // 刚因失去焦点而关闭时不立即重新打开
                    long t = System.currentTimeMillis() - navDialog.getLastLostFocusTime();
                    // Example: the dialog lost focus at 10,000 ms and the click is handled at
                    // 10,040, so t = 40 and it stays closed; a click at 10,300 gives t = 300 and
                    // reopens it.
                    if (t > 250) {
                        placeNavDialog();
                    }
                }
            }
        });

        AwsomeButton menuButton = Tools.createIconButton("\uf0c9");
        menuButton.setMainWindow(this);
        menuButton.setBackground(UIConfig.headerBackground);
        menuButton.setBorder(BorderFactory.createEmptyBorder(5, 3, 0, 4));
        menuButton.setFont(UI.iconFont);
        menuButton.setForeground(new Color(120, 120, 120));

        // Ties the menu button to the popup built by buildToolBar; isPopupShowing lets a second
        // left click close the menu instead of reopening it.
        final PopupButtonJoin pj = new PopupButtonJoin(menuButton, popupMenu);

        menuButton.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                refreshLayout();

                if (e.getButton() == MouseEvent.BUTTON1) {
                    if (!pj.isPopupShowing()) {
                        if (e.getButton() == MouseEvent.BUTTON1) {
                            // The menu is rebuilt on every open so the view checkboxes and license
                            // text follow the current config. It is right-aligned under the
                            // button: a 180 px menu and a 30 px button give x = -180 + 30 - 2 =
                            // -152, with y 3 px below the button.
                            buildPopupMenu();
                            popupMenu.show(menuButton,
                                    0 - popupMenu.getPreferredSize().width + menuButton.getWidth() - 2, menuButton.getHeight() + 3);
                        }
                    } else {
                        popupMenu.setVisible(false);
                    }
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }
        });


        ClientConfig config = App.getInstance().getConfig();
        contentPanel = new JPanel(new MigLayout("insets 0 0 0 0", "[]0[]", "[align top]0[]0[]0")) {
            Color lineColor = new Color(200, 200, 200);
            Color activeLineColor = new Color(170, 170, 170);

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                Graphics2D g2d = (Graphics2D) g;

                Color color = lineColor;
                if (tabBar != null && tabBar.getTabList().size() > 0) {
                    color = activeLineColor;
                }

                g.setColor(color);
                int gap = 3;
                g.drawLine(0, getHeight() - gap, getWidth(), getHeight() - gap);
            }

            @Override
            public void paint(Graphics g) {
                super.paint(g);

                if (config != null && config.isKeepVisible()) {
                    g.setColor(new Color(230, 230, 230));
                    g.drawLine(0, 0, 0, getHeight() - 3);
                }
            }
        };
        contentPanel.setOpaque(false);

        // Preferred width 10240 with minimum 0 makes the tab bar take all free width and shrink
        // first, leaving the two buttons at their natural size.
        contentPanel.add(tabBar, "width 0:10240:,height ::500,growx,growy");
        contentPanel.add(actionButton);
        contentPanel.add(menuButton);
        contentPanel.setOpaque(true);

        contentPanel.setBackground(tabBar.getBackground());

        // 复合边框
        Border bin = BorderFactory.createMatteBorder(2, 0, 0, 0, UIConfig.headerBackground);
        // Compound border: 2 px in the header background on top and 2 px in the header border
        // colour at the bottom.
        Border bin2 = BorderFactory.createMatteBorder(0, 0, 2, 0, UIConfig.headerBorderColor);
        Border bj = BorderFactory.createCompoundBorder(bin, bin2);
        contentPanel.setBorder(bj);

        rightPanel.add(contentPanel, "width 0::,height ::,growx,growy,wrap");

        tabPanel = tabBar.getTabPanel();

        // Only resets the full-screen flag; no dialog is touched.
        setFullScreen2(false);

        rightPanel.add(tabPanel, "width :10000:10000,height :10000:10000,growx,growy,wrap");

        tabBar.addListener(this);

        splitPane2.setTopComponent(rightPanel);

        bottomPanel = new RootBottomPanel();
        // A zero minimum size lets the divider reach the full split height, which is how the
        // bottom pane is collapsed.
        bottomPanel.setMinimumSize(new Dimension(0, 0));
        bottomPanel.setOpaque(false);
        bottomPanel.setLayout(new MigLayout("insets 0 0 0 0"));
        splitPane2.setBottomComponent(bottomPanel);
        // Built once per window and placed next to the shell detail panel by showShellDetail.
        quickCmdPanelWrap = new QuickCmdPanelWrap();

        return splitPane2;
    }
    int downloadProgress;

    /**
     * Colours the nav button accentColor when passed true and defaultColor otherwise.
     */
    public void setDownloadingColor(boolean downloading) {
        if (downloading) {
            actionButton.setForeground(accentColor);
        } else {
            actionButton.setForeground(defaultColor);
        }
    }
    /**
     * Right-aligns the nav dialog under actionButton with a 2 px gap: a 30 × 28 button at (900,
     * 40) and a 300 px dialog give (630, 70). The panel is aimed at this window's monitor data and
     * the front terminal's config file path, or null with no terminal.
     */
    public void placeNavDialog() {
        Point loc = actionButton.getLocationOnScreen();
        int xl = loc.x - navDialog.getWidth() + actionButton.getWidth();
        navDialog.setLocation(xl, loc.y + actionButton.getHeight() + 2);
        navDialog.getPanel().updateTarget(monitorData, terminalWidget == null ? null : terminalWidget.getConnectConfig_cache().getFilePath());
        navDialog.setVisible(true);
    }

    /**
     * Cleans up the removed tab by type: a terminal is closed and its monitor terminal removed
     * from the monitor frame, and detect, task and net panels stop their work; none of this runs
     * when isForGroupItem is true. Once no tabs remain, every front-panel reference is cleared and
     * the bottom pane collapsed.
     */
    @Override
    public void onTabRemoved(TabEvent event) {
        TabWrap tabWrap = event.getTabWrap();
        JComponent component = tabWrap.getWrapComponent();
        if (component.getClass().equals(JediTermWidget.class)) {
            JediTermWidget closeWidget = (JediTermWidget) component;
            if (closeWidget != null && !event.isForGroupItem()) {
                closeWidget.close();
                JediTermWidget monitorWidget = closeWidget.getMonitorWidget();
                if (monitorWidget != null) {
                    monitorFrame.removeComponent(monitorWidget.getTerminalPanel());
                }
            }
        }else if (component.getClass().equals(HostDetectPanel.class)) {
            HostDetectPanel dpanel = (HostDetectPanel) component;
            if (!event.isForGroupItem()) {
                dpanel.stopDetecting();
            }
        } else if (component.getClass().equals(NetManagerPanel.class)) {
            NetManagerPanel dpanel = (NetManagerPanel) component;
            if (!event.isForGroupItem()) {
                dpanel.stopRefresh();
            }
        } else if (component.getClass().equals(TaskManagerPanel.class)) {
            TaskManagerPanel dpanel = (TaskManagerPanel) component;
            if (!event.isForGroupItem()) {
                dpanel.stopRefresh();
            }
        }

        int size = tabBar.getTabList().size();
        if (size == 0) {
            terminalWidget = null;
            hostDetectPanel = null;
            basePanel = null;
            taskManagerPanel = null;
            netManagerPanel = null;

            splitPane2.setDividerSize(0);
            updateMonitorPanel();
        }
        updateConnectionState();
        if (tabBar.getTabList().size() == 0) {
            setPanelBorder(false);
        }
    }

    /**
     * Only clears the border; passing true changes nothing.
     */
    void setPanelBorder(boolean haveBorder) {
        if (!haveBorder) {
            tabPanel.setBorder(null);
        }
    }

    /**
     * With the button bar shown, opens the bottom pane at the terminal's stored height but at
     * least 100 px: split 800 and stored 60 give divider 800 - 100 - 3 = 697. Otherwise collapses
     * it by putting the divider at the full height with size 0. A detail panel without a widget
     * changes nothing; otherwise the config is saved first.
     */
    public void updateSplitForDetail(ShellDetailPanel shellDetailPanel) {
        JediTermWidget wg = shellDetailPanel.getWidget();
        if (wg == null) {
            return;
        }
        ClientConfig config = App.getInstance().getConfig();
        App.getInstance().saveConfig();

        int h;
        int height = 0;
        if (shellDetailPanel.getWidget().isShowButtonBar()) {
            splitPane2.setDividerSize(dividerSize);

            height = wg.getBottomHeight();
            if (height < 100) {
                height = 100;
            }
            h = splitPane2.getHeight() - height - dividerSize;
            splitPane2.setDividerLocation(h);
        } else {
            // remember the bottom pane height before collapsing it
            downloadProgress = splitPane2.getHeight() - splitPane2.getDividerLocation() - dividerSize;

            splitPane2.setDividerLocation(splitPane2.getHeight());
            splitPane2.setDividerSize(0);
            shellDetailPanel.setTabIndex(-1);
        }
    }
    String statusText;
    public static String globalText;
    String infoText;

    @Override
    public void onTabChanged(TabEvent tabEvent) {
        updateForTab(tabEvent);
    }

    /**
     * Runs on each tab switch; the tab's component must be a BasePanel. Per type it sets the
     * matching field and fills the bottom pane; the three non-terminal types clear terminalWidget,
     * which stops the timer's monitor refresh, and place the divider from the panel's own bottom
     * height. Afterwards the monitor panel and tab border are refreshed.
     */
    void updateForTab(TabEvent tabEvent) {
        ShellDetailPanel shellDetailPanel = null;
        TabWrap tabWrap = tabEvent.getTabWrap();
        basePanel = (BasePanel) tabWrap.getWrapComponent();
        int bottomHeight = basePanel.getBottomHeight();
        if (basePanel.getClass().equals(JediTermWidget.class)) {
            monitorPanel.applyTheme();
            if (tabBar.getTabList().size() > 0) {
                terminalWidget = (JediTermWidget) basePanel;
            }
            if (terminalWidget != null) {
                terminalWidget.setMainWindow(this);
                terminalWidget.getTerminalPanel().requestFocus();
                shellDetailPanel = terminalWidget.getShellDetailPanel();
                shellDetailPanel.applyTheme();
                // With the file UI on, the bottom pane is laid out for the terminal's detail
                // panel; otherwise any leftover bottom content is removed.
                if (terminalWidget.isShowFtpUI()) {
                    updateSplitForDetail(shellDetailPanel);
                } else if (splitPane2.getBottomComponent() != null) {
                    refreshBottomPanel();
                }
            }
            updateConnectionState();
        } else if (basePanel.getClass().equals(HostDetectPanel.class)) {
            // Example: split height 800 and panel bottom height 250 put the divider at 550; unlike
            // terminals, no divider size is subtracted.
            int h = splitPane2.getHeight() - bottomHeight;
            splitPane2.setDividerLocation(h);
            hostDetectPanel = (HostDetectPanel) basePanel;
            monitorPanel.showMainWindow();
            terminalWidget = null;
            refreshBottomPanel();
            showDetectDetail(hostDetectPanel.getDetectDetailPanel());
            updateConnectionState();
        } else if (basePanel.getClass().equals(TaskManagerPanel.class)) {
            int h = splitPane2.getHeight() - bottomHeight;
            splitPane2.setDividerLocation(h);
            taskManagerPanel = (TaskManagerPanel) basePanel;
            monitorPanel.applyTheme();
            terminalWidget = null;
            refreshBottomPanel();
            showTaskDetail(taskManagerPanel.getDetailPanel());
            updateConnectionState();
        } else if (basePanel.getClass().equals(NetManagerPanel.class)) {
            int h = splitPane2.getHeight() - bottomHeight;
            splitPane2.setDividerLocation(h);
            netManagerPanel = (NetManagerPanel) basePanel;
            monitorPanel.applyTheme();
            terminalWidget = null;
            refreshBottomPanel();
            showNetDetail(netManagerPanel.getDetailPanel());
            updateConnectionState();
        }
        // Terminals get their shell detail panel in the bottom pane and leave the divider size to
        // updateSplitForDetail; other panels get the 3 px divider.
        if (basePanel.getClass().equals(JediTermWidget.class)) {
            showShellDetail(shellDetailPanel);
        } else {
            splitPane2.setDividerSize(dividerSize);
        }
        updateMonitorPanel();
        if (tabBar.getTabList().size() > 0) {
            setPanelBorder(true);
        }
    }

	/**
	 * Each show method empties bottomPanel, adds one detail panel, then lays out, revalidates,
	 * refreshes the look-and-feel delegate and repaints so the swap shows at once.
	 */
	void showNetDetail(NetDetailPanel detectDetailPanel) {
		bottomPanel.removeAll();
		bottomPanel.add(detectDetailPanel);
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	void showTaskDetail(TaskDetailPanel detectDetailPanel) {
		bottomPanel.removeAll();
		bottomPanel.add(detectDetailPanel);
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	void showDetectDetail(DetectDetailPanel detectDetailPanel) {
		bottomPanel.removeAll();
		bottomPanel.add(detectDetailPanel);
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	void showShellDetail(ShellDetailPanel shellDetailPanel) {
		bottomPanel.removeAll();
		bottomPanel.add(shellDetailPanel);
		// The quick-command wrapper asks for up to 10000 px so it takes whatever space the shell
		// detail panel leaves.
		bottomPanel.add(quickCmdPanelWrap, "width :10000:,height :10000:");
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	/**
	 * Same refresh sequence with nothing added, leaving the bottom pane empty.
	 */
	void refreshBottomPanel(){
		bottomPanel.removeAll();
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	@Override
	public void onTabUpdate(TabEvent event) {
		TabWrap tabWrap = event.getTabWrap();
		JComponent component = tabWrap.getWrapComponent();

		// result is not used
		component.getClass().equals(JediTermWidget.class);
	}

	/**
	 * Sets the connect button and file toggle from the front terminal's session: no connector
	 * disables the button; connected enables it with the disconnect label; connecting disables it
	 * with the connecting label; otherwise it is enabled with the connect label, and a connector
	 * without a session enables it and keeps its label. With no terminal or no tabs both controls
	 * are disabled and reset. The connector must be a JSchTtyConnector.
	 */
	void updateConnectionState() {
		boolean connected = false;
		JSchTtyConnector connector = null;
		if (terminalWidget != null && tabBar.getTabList().size() > 0) {
			connector = (JSchTtyConnector) terminalWidget.getTtyConnector();
			Session session = null;
			ConnectConfig connectConfig = null;
			if (connector != null) {
				session = connector.getSession();
				connectConfig = connector.getConnectConfig();
			}

			if (connector == null) {
				connectButton.setEnabled(false);
			} else if (session != null) {
				if (session.isConnected()) {
					connectButton.setEnabled(true);
					connectButton.setText("断开");
				} else {
					if (JSchTtyConnector.isConnecting(session)) {
						connectButton.setEnabled(false);
						connectButton.setText("连接中");
					} else {
						connectButton.setEnabled(true);
						connectButton.setText("连接");
					}
				}
			} else {
				connectButton.setEnabled(true);
			}
			toggleButton.setSelected(terminalWidget.isShowFtpUI());
			toggleButton.setEnabled(true);
		} else {
			connectButton.setEnabled(false);
			connectButton.setText("连接");
			toggleButton.setSelected(false);
			toggleButton.setEnabled(false);
		}
	}


	/**
	 * Opens a task-manager tab that shares the terminal's monitor scanner and config file path;
	 * the tab starts with a placeholder title.
	 */
	public TaskManagerPanel createTaskManagerPanel(String address, JediTermWidget widget) {
		TaskManagerPanel hostDetectPanel = new TaskManagerPanel(address,
				widget.getMonitorScanner(), false,
				widget.getConnectConfig_cache().getFilePath());
		hostDetectPanel.setWidget(widget);

		TabWrap tabWrap = tabBar.addTab(hostDetectPanel, "unknow");
		hostDetectPanel.setTabWrap(tabWrap);
		hostDetectPanel.setMonitorScanner(widget.getMonitorScanner());
		return hostDetectPanel;
	}

	/**
	 * Same as createTaskManagerPanel for the network view, also sharing the terminal's scanner.
	 */
	public NetManagerPanel createNetManagerPanel(String address, JediTermWidget widget) {
		NetManagerPanel hostDetectPanel = new NetManagerPanel(address,
				widget.getMonitorScanner(), true,
				widget.getConnectConfig_cache().getFilePath());
		hostDetectPanel.setWidget(widget);

		TabWrap tabWrap = tabBar.addTab(hostDetectPanel, "unknow");
		hostDetectPanel.setTabWrap(tabWrap);
		hostDetectPanel.setScanner(widget.getMonitorScanner());
		return hostDetectPanel;
	}

    /**
     * 创建ssh识别系统软件
     */
    public HostDetectPanel createHostDetectPanel(String address, ConnectConfig connectConfig) {
        // Adds the detect panel as a new tab and links the panel back to its tab.
        HostDetectPanel hostDetectPanel = new HostDetectPanel(address, connectConfig);
        TabWrap tabWrap = tabBar.addTab(hostDetectPanel, "unknow");
        hostDetectPanel.setTabWrap(tabWrap);
        return hostDetectPanel;
    }

    // 添加tab panel
    public TabWrap addTab(JComponent component, String name) {
        TabWrap tabWrap = tabBar.addTab(component, name);
        return tabWrap;
    }

    /**
     * 创建终端组件
     */
    public JediTermWidget createWidget(int index) {
        // Creates a terminal wired to this window and coloured from shellTheme, so applyTheme must
        // have run, with its shell detail panel and with FTP and command panels shown per the
        // config's show type. The tab is inserted at index and widget and tab are linked both
        // ways; the monitor hotkey finds the widget through the tab.
        JediTermWidget jediTermWidgetter = new JediTermWidget(new DefaultTabbedSettingsProvider());
        jediTermWidgetter.setMainWindow(this);
        jediTermWidgetter.setNextProvider(this);
        jediTermWidgetter.setBackground(shellTheme.getBackground());
        jediTermWidgetter.setForeground(shellTheme.getForeground());
        ShellDetailPanel shellDetailPanel = new ShellDetailPanel(jediTermWidgetter);
        jediTermWidgetter.setShellDetailPanel(shellDetailPanel);

        int showType = App.getInstance().getConfig().getShowType();
        if (showType == ClientConfig.SHOW_FTP_AND_CMD) {
            jediTermWidgetter.showFtpUI();
            jediTermWidgetter.showCommandPanel();
        } else if (showType == ClientConfig.SHOW_FTP) {
            jediTermWidgetter.showFtpUI();
        }

        TabWrap tabWrap = tabBar.addTab(jediTermWidgetter, "unknow", index, true);
        tabWrap.setWidget(jediTermWidgetter);
        jediTermWidgetter.setTabWrap(tabWrap);
        return jediTermWidgetter;
    }

    // 创建tab 终端组件
    public JediTermWidget createNewWidget() {
        // Appends at the end: with 3 tabs open the new terminal goes to index 3.
        int index = tabBar.getTabList().size();
        JediTermWidget jediTermWidgetter = createWidget(index);
        return jediTermWidgetter;
    }

    // 重连所有的session
    public void reconnectAll() {
        // Reconnects only exact JediTermWidget tabs whose cached connection is enabled, each
        // through its cached config file path.
        ArrayList<TabWrap> tabList = tabBar.getTabList();
        for (TabWrap tabWrap : tabList) {
            JComponent component = tabWrap.getWrapComponent();
            if (!component.getClass().equals(JediTermWidget.class)) {
                continue;
            }
            JediTermWidget wg = (JediTermWidget) component;
            if (wg.isConnectWidget_cache_Enable()) {
                reconnect(wg);
            }
        }
    }

    public boolean hasConnectedWidget() {
        // Stops at the first terminal with an enabled cached connection.
        boolean connected = false;
        ArrayList<TabWrap> tabList = tabBar.getTabList();
        for (TabWrap tabWrap : tabList) {
            JComponent component = tabWrap.getWrapComponent();
            if (!component.getClass().equals(JediTermWidget.class)) {
                continue;
            }
            JediTermWidget wg = (JediTermWidget) component;
            if (wg.isConnectWidget_cache_Enable()) {
                connected = true;
                break;
            }
        }
        return connected;
    }

    // 重连指定的tab页面的session
    public void reconnect(JediTermWidget widgetm) {
        // Reconnects in place with newTab false, so connectWidget keeps the current detail panel
        // unless the reloaded config differs from the cached one.
        if (widgetm.isConnectWidget_cache_Enable()) {
            connectWidget(widgetm, widgetm.getConnectConfig_cache().getFilePath(), false);
        }
    }

    // 根据配置文件路径连接SSH
    public void connectWidget(JediTermWidget jediTermWidgetter, String configFilePath, boolean newTab) {
        // 连接前
        String idOld = "";
        // The old config is captured before the new one replaces it, for the comparison further
        // down.
        ConnectConfig configOld = null;
        if (jediTermWidgetter != null) {
            configOld = jediTermWidgetter.getConnectConfig_cache();
            if (configOld != null) {
                idOld = configOld.getId();
            }
        }

        // 准备连接 jediTermWidgetter
        ConnectConfig connectConfig = App.getInstance().getConfigManager().getWidgetConfig(jediTermWidgetter, configFilePath);

        // From here the widget is used without a null check, so callers must pass one.
        jediTermWidgetter.requestFocus_panel();

        jediTermWidgetter.setEncoding(connectConfig.getCharset());

        // The main terminal starts at SSHConfig.MAX_SPEED; the monitor terminal in
        // openMonitorSession starts at -1.
        int maxSpeed = SSHConfig.MAX_SPEED;

        // 添加一个tty connector
        JSchShellTtyConnector shellTtyConnector = new JSchShellTtyConnector(connectConfig.getHost(),
                connectConfig.getPort(), connectConfig.getUserName(), connectConfig.getPassword(), connectConfig);

        // 创建session 将session 和 widget 进行绑定
        jediTermWidgetter.createTerminalSession(shellTtyConnector);

        // 启动session
        if (jediTermWidgetter.canOpenSession()) {
            // Only the session created inside this branch is started.
            TerminalSession session = jediTermWidgetter.createTerminalSession(shellTtyConnector);
            session.start(maxSpeed);
        }
        if (newTab) {
            terminalWidget = jediTermWidgetter;
        }
        jediTermWidgetter.setConnectConfig_cache(connectConfig);

        // 判断界面刷新是否重新连接
        /*
         * 比较连接配置是否相同,如果相同,则为重连模式,不刷新界面.如果不相同,则是建立一个新的连接,需要刷新面板
         */

        boolean newFtp = !connectConfig.equals(configOld) && !newTab;
        // True only for reconnects whose new config differs from the old: a new tab gives false
        // whatever the configs, and an unchanged config keeps the current detail panel. When true,
        // transfers in the old detail panel stop and a fresh panel replaces it.
        if (newFtp) {
            ShellDetailPanel ftpOld = jediTermWidgetter.getShellDetailPanel();
            if (ftpOld != null) {
                ftpOld.stopTransfer();
                ftpOld.getWidget().refresh();
            }
            // 重置表格数据
            ShellDetailPanel shellDetailPanel = new ShellDetailPanel(jediTermWidgetter);
            jediTermWidgetter.setShellDetailPanel(shellDetailPanel);
            updateSplitForDetail(shellDetailPanel);
        }

        // 生成监控使用的连接
        if (jediTermWidgetter.getMonitorWidget() == null) {
            // The monitor widget is made once per terminal and kept across reconnects;
            // openMonitorSession later attaches it to the monitor frame.
            JediTermWidget monitorWidget = new JediTermWidget(new DefaultTabbedSettingsProvider());
            monitorWidget.setForMonitor_shell(true);
            jediTermWidgetter.setMonitorWidget(monitorWidget);
        }

        // 设置每个tab界面的名称
        TabWrap tabWrap = jediTermWidgetter.getTabWrap();
        tabWrap.setName(connectConfig.getName());
        tabWrap.removeTab();

    }


    /**
     * Builds into one reused JPopupMenu, cleared first, so buildToolBar's menu3 and the menu
     * button share the same instance. Only the file, view, options, help and license entries are
     * added to it.
     */
    JPopupMenu buildPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        } else {
            popupMenu.removeAll();
        }

        WebMenu menuFile = new WebMenu("文件");
        popupMenu.add(menuFile);
        final WebMenuItem mItemNew = new WebMenuItem("退出");
        menuFile.add(mItemNew);
        mItemNew.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                reloadAll();
            }
        });
        // Built but not attached to the popup menu
        WebMenu menuFile2 = new WebMenu("菜单");
        WebMenuItem mItemNew2 = new WebMenuItem("全局设置");
        menuFile2.add(mItemNew2);

        menuFile2.addSeparator();
        WebMenuItem mItemOpen2 = new WebMenuItem("连接属性");
        menuFile2.add(mItemOpen2);

        menuFile2.addSeparator();
        WebMenuItem menuFile4 = new WebMenuItem("主机秘钥");
        menuFile2.add(menuFile4);
        WebMenuItem menuFile5 = new WebMenuItem("用户秘钥");
        menuFile2.add(menuFile5);

        menuFile2.addSeparator();
        WebMenuItem menuFile6 = new WebMenuItem("快速命令");
        menuFile2.add(menuFile6);

        viewMenu = new WebMenu("查看");
        popupMenu.add(viewMenu);
        // viewMenu is recreated on each build, so createViewMenu reads the current config and
        // front terminal every time the menu is opened.
        createViewMenu();
        viewMenu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });

        // Built but not attached to the popup menu
        WebMenu toolsMenu = new WebMenu("工具");
        JMenuItem menu_hostkey = new JMenuItem("主机秘钥管理器");
        toolsMenu.add(menu_hostkey);
        menu_hostkey.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        JMenuItem menu_privatekey = new JMenuItem("用户秘钥管理器");
        toolsMenu.add(menu_privatekey);
        menu_hostkey.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        // The dialog is static, so it is built once for all windows, after this window on the
        // event thread. The options action below expects it to exist by the time it is clicked.
        if (globalConfigDialog == null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    globalConfigDialog = new GlobalConfigDialog(MainWindow.this);
                }
            });
        }
        WebMenuItem opMenu = new WebMenuItem("选项");
        popupMenu.add(opMenu);
        opMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Relies on the dialog created by the invokeLater above.
                globalConfigDialog.setLocationRelativeTo(MainWindow.this);
                globalConfigDialog.setVisible(true);
                globalConfigDialog.requestFocus();
            }
        });
        WebMenu helpMenu = new WebMenu("帮助");
        popupMenu.add(helpMenu);
        JMenuItem menu_about = new JMenuItem("网站");
        helpMenu.add(menu_about);
        menu_about.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                openUrl(baseUrl + "?from=about");
            }
        });
        //更新逻辑
        JMenuItem menu_update = new JMenuItem("更新...");
        helpMenu.add(menu_update);
        menu_update.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Opens the shared updater dialog centred on the screen rather than on this
                // window.
                updaterDialog.setLocationRelativeTo(null);
                updaterDialog.setVisible(true);
                updaterDialog.requestFocus();
            }
        });
        popupMenu.addSeparator();
        JMenuItem help_terminal = new JMenuItem("终端使用帮助");
        popupMenu.add(help_terminal);
        help_terminal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new TerminalHelpDialog(MainWindow.this);
            }
        });
        JMenuItem helpcj = new JMenuItem("常见问题解决");
        popupMenu.add(helpcj);
        helpcj.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.openUrl("http://www.vendor.example/t/1088.html");
            }
        });
        popupMenu.addSeparator();
        JMenuItem advMenuItem = new JMenuItem("");
        popupMenu.add(advMenuItem);
        advMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                new LoginDialog(MainWindow.this);
            }
        });
        boolean isAdvUser = App.getInstance().getLicense().isPro();
        if (isAdvUser) {
            // 如果是高级用户。
            advMenuItem.setText(editionLabel);
        } else {
            // The last item's text follows the license, editionLabel for pro and upgradeLabel
            // otherwise; either way it opens the login dialog.
            advMenuItem.setText(upgradeLabel);
        }
        return popupMenu;
    }
    static JDialog activeDialog;
    int tabCount = 1;
    int sideWidth = 240;
    String windowTitle;
    int defaultWidth = 1100;
    int defaultHeight = 830;
    boolean initialized = false;

    /**
     * Three entries: the side-panel checkbox saves the config and resizes the window via
     * setSidePanelVisible; the bottom-terminal checkbox saves the config and re-lays the front
     * terminal's split; the full-screen item uses the FULL_SCREEN hotkey and is enabled only while
     * a terminal is in front.
     */
    void createViewMenu() {
        JCheckBoxMenuItem commandPromot = new JCheckBoxMenuItem("侧栏", App.getInstance().getConfig().isShowSidePanel());
        viewMenu.add(commandPromot);
        commandPromot.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean b = commandPromot.isSelected();
                App.getInstance().getConfig().setShowSidePanel(b);
                App.getInstance().saveConfig();
                setSidePanelVisible(b);
            }
        });
        JCheckBoxMenuItem commandPromot2 = new JCheckBoxMenuItem("底栏-终端", App.getInstance().getConfig().isShowBottomPanel());
        viewMenu.add(commandPromot2);
        commandPromot2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean b = commandPromot2.isSelected();
                App.getInstance().getConfig().setShowBottomPanel(b);
                App.getInstance().saveConfig();
                if (terminalWidget != null) {
                    ShellDetailPanel shellDetailPanel = terminalWidget.getShellDetailPanel();
                    if (shellDetailPanel != null) {
                        updateSplitForDetail(shellDetailPanel);
                    }
                }
            }
        });
        JMenuItem fullscreen= HotkeyTools.createMenuItem(AppAction.FULL_SCREEN, new AbstractAction("全屏" ) {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleFullScreen();
            }
        });
        viewMenu.add(fullscreen);
        fullscreen.setEnabled(terminalWidget!=null);
    }




    /**
     * Shows or hides the monitor side of the horizontal split while keeping the tab area in place
     * on screen. Hiding with bounds (100, 50, 1100, 830), divider 240 and divider size 3 gives
     * (343, 50, 857, 830); showing reverses the shift. The layout is saved and validated before a
     * saved divider position is restored.
     */
    void setSidePanelVisible(boolean show) {
        if (show) {
            splitPane.setRightComponent(leftPanel);
            cachePanel.removeAll();
            cachePanel.add(splitPane, "growx ,growy");
            //移动窗口
            Rectangle rec = getBounds();
            // When showing, the frame moves left and widens by the divider location plus the
            // divider size.
            rec.x -= splitPane.getDividerLocation() + splitPane.getDividerSize();
            rec.width += splitPane.getDividerLocation() + splitPane.getDividerSize();
            setBounds(rec);
        } else {
            //先保存
            savedDividerLocation = splitPane.getDividerLocation();
            //面板移到中间 合并左右
            cachePanel.removeAll();
            cachePanel.add(leftPanel, "growx ,growy");
            //移动窗口
            Rectangle rec = getBounds();
            rec.x += splitPane.getDividerLocation() + splitPane.getDividerSize();
            rec.width -= splitPane.getDividerLocation() + splitPane.getDividerSize();
            setBounds(rec);

        }
        //刷新布局
        refreshLayout();
        rootPane.validate();
        if (show) {
            if (savedDividerLocation > 0) {
                splitPane.setDividerLocation(savedDividerLocation);
            }
        }
    }
    /**
     * Divider position saved by the last hide; 0 before any hide, in which case a show keeps the
     * split's current divider.
     */
    int savedDividerLocation;

    public void toggleFullScreen() {
        //隐藏左侧，全屏显示终端
        if (fullScreen) {
            // Flips between the full-screen dialog and the normal layout; the terminal's bar is
            // updated and the layout saved either way.
            clearDirty();
        } else {
            markDirty();
        }
        if(terminalWidget!=null){
            terminalWidget.updateBar();
        }
        refreshLayout();
    }

	/**
	 * Sets the flag even when the front panel is not a terminal, but only a terminal is moved into
	 * the full-screen dialog, which is created on first use and reused after.
	 */
	public void markDirty() {
		fullScreen = true;
		if (basePanel != null && basePanel.getClass().equals(JediTermWidget.class)) {
			JediTermWidget wgt = (JediTermWidget) basePanel;
			if (fullScreenDialog == null) {
				fullScreenDialog = new FullScreenDialog(this);
			}
			fullScreenDialog.showWidget(wgt);
		}
		if (terminalWidget != null) {
			terminalWidget.updateBar();
		}
	}

	/**
	 * Puts the front panel back into the tab bar and closes the dialog, so fullScreenDialog must
	 * already exist from an earlier markDirty; focus returns to the terminal.
	 */
	public void clearDirty() {
		fullScreen = false;

		tabBar.replaceHead(basePanel);
		fullScreenDialog.closeDialog();
		if (terminalWidget != null) {
			terminalWidget.getTerminalPanel().requestFocus();
		}
	}

	/**
	 * Applies the app theme to the frame, caches the current ShellTheme for new terminals, then
	 * themes each tab by its exact class and refreshes the tab bar.
	 */
	public void applyTheme() {
		Tools.applyTheme(this);
		shellTheme = App.getInstance().getThemeManager().getTheme();
		Color bgColor = shellTheme.getBackground();
		bgColor = Tools.adjustColor(bgColor);
		leftPanel.setOpaque(false);
		cachePanel.repaint();

		//对tabs，包含 terminal、hostDetect和shellDetail根据主题进行设置
		//依次遍历所有标签，根据标签类型调用对应的updateTheme
		ArrayList<TabWrap> tabList = tabBar.getTabList();
		for (TabWrap tabWrap : tabList) {
			JComponent component = tabWrap.getWrapComponent();
			if (component.getClass().equals(JediTermWidget.class)) {
				JediTermWidget wg = (JediTermWidget) component;
				wg.updateTheme();
			} else if (component.getClass().equals(HostDetectPanel.class)) {
				HostDetectPanel hostDetectPanel = (HostDetectPanel) component;
				hostDetectPanel.updateTheme();
			} else if (component.getClass().equals(ShellDetailPanel.class)) {
				ShellDetailPanel hostDetectPanel = (ShellDetailPanel) component;
				hostDetectPanel.applyTheme();
			}
		}

		tabBar.refreshTheme();

	}//'applyTheme

	/**
	 * Collects, in tab order, the tabs whose component class is exactly JediTermWidget.
	 */
	public ArrayList<JediTermWidget> getTerminalWidgets() {
		ArrayList<JediTermWidget> widgetList = new ArrayList<>();
		ArrayList<TabWrap> tabList = tabBar.getTabList();
		for (TabWrap tabWrap : tabList) {
			JComponent component = tabWrap.getWrapComponent();
			if (component.getClass().equals(JediTermWidget.class)) {
				JediTermWidget wgt = (JediTermWidget) component;
				widgetList.add(wgt);
			}
		}
		return widgetList;
	}

	/**
	 * For each terminal whose cached config id equals configId, reloads its config and renames the
	 * tab; configId must not be null, since equals is called on it.
	 */
	public void updateConnectConfig(String configId) {
		ArrayList<TabWrap> tabList = tabBar.getTabList();
		for (TabWrap tabWrap : tabList) {
			JComponent component = tabWrap.getWrapComponent();
			if (component.getClass().equals(JediTermWidget.class)) {
				JediTermWidget wg = (JediTermWidget) component;
				ConnectConfig config_cache = wg.getConnectConfig_cache();
				if (configId.equals(config_cache.getId())) {
					ConnectConfig config_cache_new = App.getInstance().getConfigManager().reloadWidgetConfig(wg);
					tabWrap.setName(config_cache_new.getName());
					tabWrap.removeTab();
				}
			}
		}
	}

	public TabBar getTabBar() {
		return tabBar;
	}

	public void setTabBar(TabBar tabBar) {
		this.tabBar = tabBar;
	}

	/**
	 * Opens the URL in the default browser; malformed URLs and browser failures are only printed.
	 */
	void openUrl(String url) {
		try {
			Desktop desktop = Desktop.getDesktop();
			// 打开URL
			desktop.browse(new URI(url));

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * True only when lastSelectedIndex exceeds panelWidth: with 240, an index of 241 returns true
	 * and 240 false.
	 */
	boolean isLastSelectedBeyondWidth() {
		if (lastSelectedIndex > panelWidth) {
			return true;
		}
		return false;
	}
    JButton actionButton2;
    String configId;
    JediTermWidget lastTerminalWidget = null;
    JPopupMenu menu3;

/**
 * Builds the left panel's toolbar: the icon head panel that opens the float dialog, the connect
 * button, the file toggle, the transfer button, the side-panel toggle and an upgrade area on the
 * right. It also builds the popup menu that createSplitPane needs, and sets headPanel and
 * connectButton.
 */
void buildToolBar() {
        WebToolBar toolbar = new WebToolBar(SwingConstants.HORIZONTAL);

        toolbar.setOpaque(false);
        toolbar.setUndecorated(true);
        toolbar.setBorder(null);
        toolbar.setMargin(2, 2, 2, 2);
        toolbar.setBorderPainted(false);
        toolbar.setFloatable(false);

        toolbar.setToolbarStyle(ToolbarStyle.attached);
        toolbar.setTopBgColor(new Color(240, 240, 240));
        toolbar.setBorderColor(new Color(255, 255, 255,255));
        toolbar.setFloatable(false);
        // 放在 setFloatable 之后: WebToolBar 改 floatable 时会换回它自己的布局
        toolbar.setLayout(new MigLayout("inset 0 0 0 0", "[][]", ""));

        awesomeButton = Tools.createIconButton("\uf115");
        final Color defaultColor = new Color(24,131,215);
        awesomeButton.setForeground(defaultColor);
        final Color lightColor = new Color(224,120,50);
        awesomeButton.setSelectedForeground(lightColor);
        awesomeButton.setTextHints(renderingHints);
        awesomeButton.setFont(UI.iconFont);
        awesomeButton.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 1));

        // Hover swaps the icon to lightColor and back to defaultColor; entering also stamps
        // lastActionTime.
        awesomeButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // 鼠标悬浮效果
                markActionTime();

                MainWindow.this.awesomeButton.setForeground(lightColor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                MainWindow.this.awesomeButton.setForeground(defaultColor);
            }
        });
        awesomeButton.setFocusable(false);

        contentPanel = new JPanel();
        contentPanel.setLayout(new MigLayout("insets 0 10 0 10", "[]0[]", "[]0[]"));
        contentPanel.setOpaque(false);
        toolbar.add(contentPanel, "");
        contentPanel.add(awesomeButton);
        headPanel = contentPanel;
        // Toggles the shared float dialog. When open it is reshown rather than hidden if it has
        // been moved, lost focus more than 300 ms ago, or belongs to another window; so after
        // losing focus at 10,000 ms a click at 10,100 hides it and one at 10,400 reshows it. When
        // closed it reopens only after more than 250 ms. Either way the dialog is then bound to
        // this window.
        awesomeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                long t = System.currentTimeMillis() - floatDialog.getLastLostFocusTime();
                if (floatDialog.isVisible()) {
                    boolean b = floatDialog.isMoved();

                    if (t > 300) {
                        b = true;
                    }
                    // 切换窗口后显示
                    if (floatDialog.getMainWindow().equals(MainWindow.this) == false) {
                        b = true;
                    }


                    if (b)
                        showDialog();
                    else
                        floatDialog.setVisible(false);
                } else {
                    if (t > 250)
                        showDialog();
                }
                floatDialog.setMainWindow(MainWindow.this);
            }
        });
        awesomeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        // Toggles by its own label: disconnect drops the front terminal's session and switches to
        // connect, while connect reconnects and disables the button until updateConnectionState
        // re-enables it. It needs a front terminal; updateConnectionState disables the button when
        // there is none.
        actionButton2 = createButton("断开");
        actionButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Session session = terminalWidget.getTtyConnector().getSession();
                if (actionButton2.getText().equals("断开")) {
                    if (session != null) {
                        session.disconnect();
                        actionButton2.setText("连接");
                        // 已被关闭
                    }
                } else if (actionButton2.getText().equals("连接")) {
                    // 重新连接服务器
                    connectWidget(terminalWidget, terminalWidget.getConnectConfig_cache().getFilePath(), false);
                    actionButton2.setEnabled(false);
                    actionButton2.setText("断开");
                }
            }
        });
        // Pushes its state into the front terminal's FTP UI; updateConnectionState copies the
        // terminal's state back on each tab or session change.
        toggleButton = new JToggleButton("文件管理");
        toggleButton.setFocusable(false);
        toggleButton.setFocusPainted(false);
        toggleButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (terminalWidget != null) {
                    terminalWidget.setShowFtpUI(toggleButton.isSelected());
                }
            }
        });

        WebButton buttonEmpty = createButton("传输");
        // Creates popupMenu here, before createSplitPane hands it to PopupButtonJoin; menu3 and
        // popupMenu are the same object.
        menu3 = MainWindow.this.buildPopupMenu();

        // Side-panel toggle with a red line border; it starts unselected whatever the config says,
        // and each click calls setSidePanelVisible with its new state.
        final WebToggleButton button1 = new WebToggleButton("侧边栏");
        button1.setRound(3);
        button1.setMargin(0);
        button1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.red), BorderFactory.createEmptyBorder(3, 6, 3, 6)));

        JPanel pright = new JPanel();
        pright.setLayout(new MigLayout("inset 0 0 0 0,align right"));
        pright.setOpaque(false);
        WebButton imageButton = createButton("shellvendor.example");
        imageButton.setUndecorated(true);
        imageButton.setForeground(new Color(120,120,120));
        imageButton.setSelectedForeground(new Color(120,120,120));
        imageButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openUrl(baseUrl);
            }
        });
        pright.add(new JLabel(), "width 5::");

        // Label set here and again by updateProState; a click opens the login dialog.
        upgradeButton = createButton(upgradeLabel);
        upgradeButton.setFont(UI.defaultFont);
        pright.add(upgradeButton);
        upgradeButton.setUndecorated(true);
        upgradeButton.setForeground(new Color(140,140,140));
        upgradeButton.setSelectedForeground(new Color(120,120,120));
        upgradeButton.addActionListener(new ActionListener() {// 打开登录界面

            @Override
            public void actionPerformed(ActionEvent e) {
                LoginDialog dialog = new LoginDialog(MainWindow.this);
            }
        });
        button1.addActionListener(e -> setSidePanelVisible(button1.isSelected()));
        toolbar.add(actionButton2);
        toolbar.add(toggleButton);
        toolbar.add(buttonEmpty);
        toolbar.add(button1);
        toolbar.add(pright, "growx");
        connectButton = actionButton2;
        // The toolbar is leftPanel's first row; setFullScreen adds splitPane2 below it.
        leftPanel.add(toolbar, "growx,wrap");
    }


    /**
     * Applies the app theme before showing so the shared dialog matches the current theme, then
     * places it below the icon button.
     */
    public void showDialog() {
        App.getInstance().applyTheme();

        floatDialog.showBelowButton(awesomeButton);
    }

    public void hideDialog() {

        floatDialog.setVisible(false);
    }

    public FloatDialog getOpenDialog() {
        return floatDialog;
    }

    /**
     * Writes the static field, so the change reaches every window.
     */
    public void setOpenDialog(FloatDialog openDialog) {
        this.floatDialog = openDialog;
    }


    /**
     * Zero margins and no focus, so clicking these buttons leaves keyboard focus where it was.
     */
    WebButton createButton(String str) {
        WebButton btn = new WebButton(str);
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setFocusPainted(false);
        btn.setFocusable(false);
        return btn;
    }

    public ImageIcon getIcon(String path) {
        return loadIcon(getClass(), path);
    }

    /**
     * Caches icons by class name and path, for example seldanex.MainWindow:icons/a.png; the
     * leading slash makes getResource resolve the path from the classpath root rather than the
     * class's package.
     */
    public ImageIcon loadIcon(Class nearClass, String path) {
        String key = nearClass
                .getCanonicalName() +
                ":" +
                path;
        if (!iconCache.containsKey(key)) {
            iconCache.put(key, new ImageIcon(nearClass.getResource("/" + path)));
        }
        return iconCache.get(key);
    }

    /**
     * Starts a TtyConnectorWaitFor on a new single-thread executor; the termination callback only
     * returns true.
     */
    protected void waitForTermination(final TtyConnector ttyConnector, final JediTermWidget widget) {
        new TtyConnectorWaitFor(ttyConnector, Executors.newSingleThreadExecutor()).setTerminationCallback(new Predicate<Integer>() {
            @Override
            public boolean apply(Integer integer) {

                return true;
            }
        });
    }

    /**
     * A white, light-grey-bordered panel with one label padded by 10 px, 80 × 80 minimum and 150 ×
     * 150 preferred.
     */
    private class LabelPanel extends BlankPanel {

        private JLabel label;

        public LabelPanel(String text) {
            super(new FlowLayout());

            setMinimumSize(new Dimension(80, 80));
            setPreferredSize(new Dimension(150, 150));
            setBackground(Color.white);
            setBorder(BorderFactory.createLineBorder(Color.lightGray));

            label = new JLabel(text);
            label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            add(label);
        }
    }

    /**
     * No terminal actions are contributed: getActions returns null, getNextProvider returns null
     * and setNextProvider ignores its argument, although createWidget registers this window as
     * each terminal's next provider.
     */
    @Override
    public List<TerminalAction> getActions() {
        return null;
    }

    @Override
    public TerminalActionProvider getNextProvider() {
        return null;
    }

    @Override
    public void setNextProvider(TerminalActionProvider provider) {

    }


    public FloatDialog getFloatDialog() {
        return floatDialog;
    }

    public void setFloatDialog(FloatDialog dialog) {
        this.floatDialog = dialog;

    }

    /**
     * Handles terminal session events after refreshing the buttons and the widget's data. Shell
     * ready fills the info panel, starts pinging when the config asks, and hands two jobs to
     * App.executor, one opening the monitor session and linking scanners, one starting port
     * forwarding for the host. Monitor start replaces the widget's scanner with a new running one;
     * closed clears the info panel and stops the scanner.
     */
    @Override
    public void onSessionEvent(SessionEvent event) {


        System.out.println("MainWindow onSessionEvent " + event.getType());


        updateConnectionState();

        final int type = event.getType();
        final JediTermWidget wgt = event.getSession().getWidget();
        ConnectConfig config = wgt.getConnectConfig_cache();

        wgt.updateData();
        if (type == SessionEvent.TYPE_SHELL_READY) {

            ShellDetailPanel shellDetailPanel = wgt.getShellDetailPanel();
            // Without a detail panel the event stops here, so no monitor session or forwarding is
            // started.
            if (shellDetailPanel == null) {return;}
            shellDetailPanel.getInfoPanel().updateInfo(wgt.getTtyConnector().getSession(), config);
            MonitorScanner scanner = wgt.getMonitorScanner();

            if (config.isAutoScan()) {
                scanner.startPingTask();
            }
            App.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The scanner links run in the same job only after openMonitorSession returns,
                    // which can take up to about a minute while it waits for the connection.
                    openMonitorSession(wgt);
                    wgt.getMonitorWidget().setMonitorScanner(wgt.getMonitorScanner());
                    wgt.getMonitorWidget().getMonitorScannerShell().setMonitorScanner(wgt.getMonitorScanner());
                }
            });
            App.executor.execute(new Runnable() {
                @Override
                public void run() {
                    PFTools.forward(config.getHost(), event.getSession());
                }
            });
        } else if (type == SessionEvent.TYPE_MONITOR_START) {

            App.executor.execute(new Runnable() {
                @Override
                public void run() {
                    MonitorScanner scanner = wgt.getMonitorScanner();
                    if (scanner != null) {
                        scanner.stopMonitor();
                        MLog.log("停止scanner ");
                    }
                    // The old scanner, if any, is stopped before a new one is attached and
                    // started.
                    MonitorScanner scannerNew = new MonitorScanner(wgt);
                    wgt.setMonitorScanner(scannerNew);
                    scannerNew.start();

                }
            });
        } else if (type == SessionEvent.TYPE_CLOSED) {

            ShellDetailPanel shellDetailPanel = wgt.getShellDetailPanel();

            shellDetailPanel.getInfoPanel().clearInfo();
            MonitorScanner scanner = wgt.getMonitorScanner();
            if (scanner != null) {
                scanner.stopMonitor();
                MLog.log("停止scanner ");
            }

        }
    }

    
	@Override
	public void onTabClosed(TabEvent event) {}

	@Override
	public void onTabSelected(TabEvent event) {}

    /**
     * Runs on App.executor. Detaches the monitor terminal from any window, clears its screen, adds
     * its panel to the shared monitor frame once, then gives it the main tab's SSH session and a
     * connector with the same host, port and credentials. It waits for the main connector for up
     * to 1000 × 60 ms, one minute, and starts the session either way.
     */
    void openMonitorSession(JediTermWidget widget) {
		// 开始监控
        JediTermWidget monitorWidget = widget.getMonitorWidget();
        monitorWidget.setFocusable(true);
        monitorWidget.setMainWindow(null);
    	monitorWidget.setNextProvider(null);
    	
        monitorWidget.getTerminal().clearScreen(); // 清理状态

        ConnectConfig cc = widget.getConnectConfig_cache();

        JComponent tp = monitorWidget.getTerminalPanel();

	    if (!monitorFrame.hasComponent(tp)) {    	
	        JComponent comp = monitorFrame.addWrappedComponent(cc.getName(), tp);	
	        monitorFrame.handleComponent(comp);     
	    }
       
        monitorWidget.canOpenSession();
          
        // 创建新ssh session
        if (monitorWidget.canOpenSession()) {
            monitorWidget.setSessionForReuse(widget.getTtyConnector().getSession());
            
        	JSchShellTtyConnector connector = new JSchShellTtyConnector(
                    cc.getHost(),
                    cc.getPort(),
                    cc.getUserName(),
                    cc.getPassword(),
                    cc
            );
            	
                  
            TerminalSession t = monitorWidget.createTerminalSession(connector);
            
            // Example: a connection that comes up after 3 s ends the wait after about 50 polls;
            // one that never comes up ends it after 60,000 ms.
            for (int i = 0; i < 1000; i++) {
                if (!widget.getTtyConnector().isConnected()) {
                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            t.start(-1);          
        } 

    }

    public BasePanel getBasePanel() {
        return basePanel;
    }

    public void setBasePanel(BasePanel currentComponent) {
        this.basePanel = currentComponent;
    }

    public JediTermWidget getTerminalWidget() {
        return terminalWidget;
    }

    public MonitorPanel getMonitorPanel() {
        return monitorPanel;
    }

    // 打开着的连接配置对话框
    ConfigWindows configWindows = new ConfigWindows();

    public ConfigWindows getFileSystemView() {
        return configWindows;
    }

    // 监控里选中的网卡名, 没有选过时为 null
    String interfaceName;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void selectConfig(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setMonitorPanel(MonitorPanel monitorPanel) {
        this.monitorPanel = monitorPanel;
    }

    public FullScreenDialog getFullScreenDialog() {
        return fullScreenDialog;
    }

    public void setFullScreenDialog(FullScreenDialog fullScreenDialog) {
        this.fullScreenDialog = fullScreenDialog;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Writes only the flag; unlike markDirty and clearDirty it shows or hides no dialog.
     */
    public void setFullScreen2(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Only PRO_CHANGED is handled; other app events are ignored.
     */
    @Override
    public void onAppEvent(AppEvent event) {
        int t = event.getType();
        if (t == AppEvent.PRO_CHANGED) {
            updateProState();
        }
    }

    /**
     * Pushes the license state to the upgrade button, monitor panel, nav dialog and float dialog;
     * the last two are static, so the most recent window to run this sets them for all.
     */
    private void updateProState() {
        boolean isPro = App.getInstance().getLicense().isPro();
        if (isPro) {
            upgradeButton.setText(editionLabel);
        } else {
            upgradeButton.setText(upgradeLabel);
        }

        monitorPanel.setPro(isPro);

        navDialog.getPanel().setProMode(isPro);
        floatDialog.getOpenPanel().setProMode(isPro);
    }


    /**
     * The hidden owner dialog created by the first window; the setter swaps it for all windows.
     */
    public static JDialog getGlobalParentDialog() {
        return dialog;
    }

    public static void setGlobalParentDialog(JDialog globalParentWin) {
        MainWindow.dialog = globalParentWin;
    }


    int windowId;

    // 从托盘恢复窗口
    void restoreWindow() {
        // Shows the frame, reapplies maximized or normal state from the flag kept through
        // minimizing, and brings it to the front.
        setVisible(true);
        setExtendedState(maximized ? MAXIMIZED_BOTH : NORMAL);
        toFront();
    }

    public int getWindowId() {
        return windowId;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }
}
