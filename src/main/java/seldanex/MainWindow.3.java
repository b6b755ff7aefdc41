package seldanex;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Random;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdaterDialog;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.AppKeyListener;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyConfig;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.TabEvents.TabWrap;
import seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000.TerminalHelpDialog;
import seldanex.ui.MonitorWindows.MonitorFrame;
import seldanex.ui.MonitorWindows.MonitorPanel;
import seldanex.ui.ShellJSplitPane;
import seldanex.ui.UIConfig;

import net.miginfocom.swing.MigLayout;
import org.apache.commons.lang.StringUtils;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {

	Random random = new Random();
	static FloatDialog floatDialog;
	static JDialog dialog;
	JediTermWidget leftWidget;
	JediTermWidget terminalWidget;
	int counter = 0;
	JPanel rightPanel2;
	JToggleButton toggleButton;
	int lastSelectedIndex = -1;
	int panelWidth = 240;
	JPanel leftPanel;

	boolean dirty = false;
	String githubUpdateUrl;
	String title;
	public static String baseUrl;

	public static String appVersion;
	String configFilePath;
	String appName = "FinalShell";
	ShellJSplitPane splitPane2;
	float scale = 1;
	int windowWidth = 1100;
	int windowHeight = 830;
	public static int instanceCount;

	void setFullScreen(boolean visible) {
		ClientConfig config = App.getInstance().getClientConfig();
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
		rightPanel2 = monitorPanel;
		// The monitor panel is the left side of splitPane, and leftPanel, holding the terminals,
		// is the right side.
		splitPane.setLeftComponent(rightPanel2);

		leftPanel = new JPanel();
		leftPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]", "[]0[grow]"));

		activeTerminal();
		createSplitPane(this);
		leftPanel.add(splitPane2, "width :: ,growx,growy,wrap");

		splitPane.setRightComponent(leftPanel);
		// Invisible owner for the floating dialog
		if (dialog == null) {
			dialog = new JDialog();
			dialog.setSize(0, 0);
			dialog.setVisible(false);
		}
		// The float dialog is also static, so it is created and registered with App only for the
		// first window.
		if (floatDialog == null) {
			floatDialog = new FloatDialog(dialog);
			App.getInstance().setOpenDialog(floatDialog);
		}
		checkKeyboardState();
		checkGithubUpdate();
		// A second update check runs after a delay of 1000. It is moved onto the Swing event
		// thread because the scheduler calls it from its own thread.
		taskControl = App.scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						checkGithubUpdate();
					}
				});
			}
		}, 1000);

		applyTheme();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				onCloseRequest();
			}
		});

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
				int state = getExtendedState();
				// A window that was maximized and then minimized still counts as maximized, so the
				// maximize start time and the checking flag are kept for both states.
				if (state == MAXIMIZED_BOTH || state == (MAXIMIZED_BOTH | ICONIFIED)) {
					maximizeStartTime = System.currentTimeMillis();
					MLog.log("最大化 " + getBounds());
					checkingUpdate = true;
				} else {
					checkingUpdate = false;
				}
			}
		});

		Rectangle rec = config.getWindowBounds();
		if (rec != null) {
			// Saved bounds are clamped to a non-negative origin and at least 100x100. For example,
			// (-20, 5, 40, 600) becomes (0, 5, 100, 600), so the window cannot start off the
			// top-left edge or collapsed.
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
			// With no saved bounds, the window is centered on the screen.
			setLocationRelativeTo(null);
		}

		if (config.isMaximized()) {
			// The OR keeps the other state bits while adding the maximized bits.
			setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
		}

		if (monitorFrame == null) {
			monitorFrame = new MonitorFrame();

		}

		// 加载任务栏
		if (SystemTray.isSupported()) {
			PopupMenu trayMenu = new PopupMenu();
			systemTray = SystemTray.getSystemTray();
			trayIcon = new TrayIcon(UIConfig.appIcon, "FinalShell", trayMenu);
			trayIcon.setImageAutoSize(true);

			trayIcon.setImageAutoSize(true);
			trayIcon.addMouseListener(new MouseListener() {
				@Override
				public void mouseReleased(MouseEvent e) {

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
				// If the tray icon cannot be added, the error is only printed and the menu is
				// still built.
				systemTray.add(trayIcon);
			} catch (AWTException e1) {
				e1.printStackTrace();
			}

			try {
				MenuItem item3 = new MenuItem("Exit");
				item3.setFont(UI.menuFont);
				ActionListener al3 = new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						reloadAll();
					}
				};
				item3.addActionListener(al3);
				trayMenu.add(item3);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		Tools.warmUp();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				super.windowActivated(e);
				// Activation is forwarded to App only while at least one tab is open.
				if (tabBar.getTabs().size() > 0) {
					App.getInstance().onMainWindowActivated();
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

		// instanceCount holds the saved split location and is raised to the monitor panel's
		// minimum width. For example, a saved 50 with a minimum of 200 gives a divider at 200.
		instanceCount = config.getSplitLocation();
		dividerLocation = config.getDividerLocation();
		int min = rightPanel2.getMinimumSize().width;
		if (instanceCount < min) {
			instanceCount = min;
		}
		splitPane.setDividerLocation(instanceCount);

		// Non-pro users get the content rebuilt with only leftPanel, so the split pane and its
		// monitor panel are dropped from the window.
		if (!App.getInstance().getClientConfig().isProUser()) {
			cachePanel.removeAll();
			cachePanel.add(leftPanel, "growx ,growy");
		}

		if (updaterDialog == null) {
			updaterDialog = new UpdaterDialog(new JFrame());
		}

		// hiddenOnStart overrides the visible argument.
		if (App.hiddenOnStart) {
			setVisible(false);
		} else {
			setVisible(visible);
		}

		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				// Every activation passes this window to sessionCallbacks again, not only the
				// first one.
				sessionCallbacks.addWindow(MainWindow.this);
				markStartTime();
			}

			public void windowClosed(WindowEvent e) {
				markStartTime();
			}

			public void windowClosing(WindowEvent e) {
				markStartTime();
			}

			public void windowDeactivated(WindowEvent e) {
				markStartTime();
			}

			public void windowDeiconified(WindowEvent e) {
				markStartTime();
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowLostFocus(WindowEvent e) {
			}

			public void windowGainedFocus(WindowEvent e) {
			}

			public void windowOpened(WindowEvent e) {
				markStartTime();
			}
		});

		HotkeyConfig previousConfig = App.getInstance().getClientConfig().getHotkey(AppAction.PREVIOUS_TAB);
		HotkeyConfig nextConfig = App.getInstance().getClientConfig().getHotkey(AppAction.NEXT_TAB);
		AppKeyListener appKeyListener = new AppKeyListener(this) {
			@Override
			public void onKey(KeyEvent event) {
				KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(event);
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
					// Zero, or a key that is not a digit, leaves num at 0, so no tab is selected.
					if (num > 0) {
						TabWrap tabWrap = tabBar.getTab(num);
						if (tabWrap != null) {
							tabBar.selectTab(tabWrap);
						}
					}
				}

				// The previous and next hotkeys were read once when this listener was built, so
				// later changes to them are not seen here. The monitor hotkey is read again on
				// every key.
				if (keyStroke.equals(previousConfig.getKeyStroke())) {
					tabBar.selectPrevious();
				} else if (keyStroke.equals(nextConfig.getKeyStroke())) {
					tabBar.selectNext();
				} else if (keyStroke.equals(App.getInstance().getClientConfig().getHotkey(AppAction.OPEN_MONITOR).getKeyStroke())) {
					tabBar.openMonitorSession(tabBar.getSelectedWidget());
				}
			}
		};
		App.getInstance().getKeyManager().addKeyListener(appKeyListener);

		updateProState();
		App.getInstance().addAppListener(this);
		boolean isHelpShown = config.isHelpShown();
		// When the help flag is set, the help dialog is opened each time this method runs.
		if (isHelpShown) {
			new TerminalHelpDialog(this);
		}
	}

}
