/*
 * Builds a navigation panel for a dialog: a command bar, tool buttons (route trace, process
 * manager, network monitor, speed test), acceleration windows and an upgrade button. The
 * constructor builds the layout and stores the owning dialog and the command bar in static fields,
 * because the static actions read them. updateTarget records the current config path and monitor
 * data, then enables buttons to match the main window's base panel. Each tool action resolves a
 * terminal widget and a ConnectConfig, opens or selects a tab or dialog, then hides the navigation
 * dialog.
 */
package seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000;

import speed.SpeedSetFrame;
import speed.TConfig;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;
import com.alee.laf.panel.WebPanel;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MainWindow;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.SpeedTestDialog;
import seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O.TransePanel;
import seldanex.ui.acce.AcceManagerPanel;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskManagerPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.InfoPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.MonitorWindows.wrapped.NetManagerPanel;
import seldanex.ui.login.LoginDialog;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.DetectCommandBar;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.HostDetectPanel;
import seldanex.ui.UIConfig;

public class NavPanel extends JPanel {
	private static final long serialVersionUID = -6216724738082512517L;

	TransePanel transePanel;

	WebPanel accelPanel;

	WebButton customAccelButton;

	WebButton spareButton;

	WebButton tcpAccelButton;

	AcceManagerPanel acceManagerPanel;

	WebButton routeTraceButton;

	WebButton processButton;

	WebButton networkMonitorButton;

	WebButton speedTestButton;

	/**
	 * Static and overwritten by every constructor call, so getCommandBar and applyMonitorConfig
	 * use the bar of the most recently built panel and fail if none has been built.
	 */
	static DetectCommandBar detectCommandBar;

	InfoPanel infoPanel;

	MonitorData monitorData;

	/**
	 * Holds a config path rather than a display name: openProcessTab and openNetTab pass it to
	 * getConfigByPath and use it as the key for finding an existing tab.
	 */
	String configId;

	String upgradeLabel = "升级高级版";

	String proLabel = "高级版";

	WebButton upgradeButton;

	/**
	 * Shared by every instance and set in the constructor; the static open methods call setVisible
	 * on it, so a NavPanel must be constructed before any of them run.
	 */
	static NavDialog navDialog;

	NavPanel(final NavDialog dialog) {
		NavPanel.navDialog = dialog;

		App.getInstance().addNavPanel(this);

		setLayout(new MigLayout("insets  6 3 3 3", "[]0[]0[]0[]0[]", "[]1[]0[]0[]0[]"));
		setBackground(new Color(255, 255, 255));
		setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200), 1));

		{
			// The bar is always created, because applyMonitorConfig writes into it, but it is only
			// added to the layout on Linux.
			detectCommandBar = new DetectCommandBar();
			if (OSDetector.isLinux()) {
				add(detectCommandBar, "wrap");
			}
		}

		infoPanel = new InfoPanel();

		{
			JPanel buttonPanel = new JPanel(new MigLayout("insets 7 0 7 0", "[]0[]0[]0[]0[]", "[]0[]0[]0[]0[]"));
			buttonPanel.setBackground(new Color(255, 255, 255));
			buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(190, 190, 190)));
			add(buttonPanel, "wrap");

			JPanel p5 = new JPanel(new MigLayout("insets 0 0 0 0", "[]0[]0[]0[]0[]", "[]0[]0[]0[]0[]"));
			buttonPanel.add(p5, "wrap");
			p5.setOpaque(false);
			p5.setLayout(new MigLayout("insets 0 0 0 0 ,align left", "[]0[]0[]0[]0[]", "[]0[]0[]0[]0[]"));
			p5.setBorder(null);
			{
				JPanel p51 = new JPanel();
				p51.setOpaque(false);

				p51.setLayout(new MigLayout("insets 0 0 0 0", "[]0[]0[]0[]0[]", "[]0[]0[]0[]0[]"));

				p5.add(p51);

				JPanel p52 = new JPanel();
				p52.setOpaque(false);

				p52.setLayout(new MigLayout("insets 0 0 0 0", "[]0[]0[]0[]0[]", "[]0[]0[]0[]0[]"));
				p5.add(p52, "wrap");

				// Created on every platform so the enable and disable calls below work, but only
				// placed in p51 on Linux.
				routeTraceButton = createButton("路由追踪");
				routeTraceButton.setFont(UI.defaultFont);
				routeTraceButton.setForeground(UI.textColor);
				routeTraceButton.setRound(2);
				routeTraceButton.setBorder(Tools.getButtonBorder());
				routeTraceButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						applyMonitorConfig(monitorData, configId);
					}
				});
				if (OSDetector.isLinux()) {
					p51.add(routeTraceButton);
				}

				{
					processButton = createButton("进程管理");
					processButton.setFont(UI.defaultFont);
					processButton.setRound(2);
					processButton.setBorder(Tools.getButtonBorder());
					processButton.setForeground(UI.textColor);

					p52.add(processButton, "width ::");
					ActionListener tml = new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							openProcessTab(configId);
						}
					};
					processButton.addActionListener(tml);

					networkMonitorButton = createButton("网络监控");
					networkMonitorButton.setFont(UI.defaultFont);
					networkMonitorButton.setForeground(UI.textColor);
					networkMonitorButton.setRound(2);
					networkMonitorButton.setBorder(Tools.getButtonBorder());
					networkMonitorButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							openNetTab(monitorData, configId);
						}
					});
					p52.add(networkMonitorButton, "width ::");

					speedTestButton = createButton("速度测试");
					speedTestButton.setFont(UI.defaultFont);
					speedTestButton.setForeground(UI.textColor);
					speedTestButton.setRound(2);
					speedTestButton.setBorder(Tools.getButtonBorder());
					p52.add(speedTestButton, "width ::");

					speedTestButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Both the main window and its terminal widget are required; if either
							// is missing, or the widget holds no cached config, the click does
							// nothing and the dialog stays open.
							MainWindow mainWindow = App.getInstance().getMainWindow();
							JediTermWidget widget = mainWindow == null ? null : mainWindow.getTerminalWidget();
							if (mainWindow == null || widget == null) {
								return;
							}

							ConnectConfig config = mainWindow.getTerminalWidget().getConnectConfig_cache();
							if (config == null) {
								return;
							}

							config.getHost();
							new SpeedTestDialog(config, mainWindow);

							dialog.setVisible(false);
						}
					});

				}
			}

			int n = 210;
			Color tabBgColor = new Color(n, n, n);
			BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(0, 0, 2, 0, tabBgColor),
					BorderFactory.createEmptyBorder(0, 0, 0, 0));
			{
				accelPanel = new WebPanel();
				buttonPanel.add(accelPanel, "width :10240:,wrap");
				accelPanel.setOpaque(false);
				accelPanel.setLayout(new MigLayout("inset 0 0 0 0", "[]0[]0[]0[]0[]0", "[]0[]0[]"));
				accelPanel.setBorder(null);

				Image icon = UIConfig.appIcon;
				customAccelButton = createButton("自定义加速");
				accelPanel.add(customAccelButton);

				// Built once per panel and reused on every click, so closing and reopening keeps
				// the same AcceManagerPanel and its state.
				final JFrame acceDialog = new JFrame();
				acceDialog.setIconImage(icon);
				acceDialog.setTitle("自定义加速");
				acceManagerPanel = new AcceManagerPanel();
				acceDialog.setContentPane(acceManagerPanel);

				customAccelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Packs and centres only when the window is hidden, so a click on an
						// already open window brings it to the front without resizing or moving
						// it.
						if (!acceDialog.isVisible()) {
							acceDialog.pack();
							acceDialog.setLocationRelativeTo(App.getInstance().getMainWindow());
						}

						acceDialog.setVisible(true);
						acceDialog.toFront();
					}
				});

				final JFrame sbDialog = new JFrame();
				sbDialog.setIconImage(icon);
				sbDialog.setTitle("双边TCP加速");

				// The content pane comes from the application's shared TCP acceleration object, so
				// the settings shown are the same ones read in the click handler below.
				sbDialog.setContentPane(App.getInstance().getTcpAccel().getPanel());
				tcpAccelButton = createButton("双边TCP加速");
				tcpAccelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (!sbDialog.isVisible()) {
							sbDialog.pack();
							sbDialog.setLocationRelativeTo(App.getInstance().getMainWindow());
						}

						sbDialog.setVisible(true);
						sbDialog.toFront();

						// A download or upload speed of 0 counts as not yet configured. In that
						// case a SpeedSetFrame opens over the window just shown, so the user can
						// enter both speeds.
						TConfig cfg = App.getInstance().getTcpAccel().getConfig();
						if (cfg.getDownloadSpeed() == 0 || cfg.getUploadSpeed() == 0) {
							new SpeedSetFrame(cfg, sbDialog, NavPanel.this);
						}
					}
				});
				tcpAccelButton.setDrawBottom(true);
				accelPanel.add(tcpAccelButton);

			}
			transePanel = new TransePanel(dialog);
			transePanel.setOpaque(false);
			add(transePanel, "wrap");

		}

		// All four tool buttons start disabled; only updateTarget turns them on, once it knows
		// which component the main window shows.
		routeTraceButton.setEnabled(false);
		networkMonitorButton.setEnabled(false);
		speedTestButton.setEnabled(false);
		processButton.setEnabled(false);

		upgradeButton = createButton(upgradeLabel);
		upgradeButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 2));
		upgradeButton.setFont(UI.defaultFont);
		upgradeButton.setUndecorated(true);
		upgradeButton.setForeground(new Color(90, 100, 120));
		upgradeButton.setSelectedForeground(new Color(100, 100, 120));
		upgradeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new LoginDialog(App.getInstance().getMainWindow());
			}
		});

		// Starts in non-pro mode, which sets the upgrade label, tint and width.
		setProMode(false);
	}

	/**
	 * Switches the upgrade button between two looks. Pro mode shows proLabel, transparent and with
	 * a preferred width of 50. Otherwise it shows upgradeLabel on an opaque tinted background with
	 * margin 3 and a preferred width of 1000. Calling it repeatedly with the same value only
	 * reapplies the same properties.
	 */
	public void setProMode(boolean pro) {
		if (pro) {
			upgradeButton.setMargin(0);
			upgradeButton.setOpaque(false);
			upgradeButton.setText(proLabel);
			upgradeButton.setForeground(new Color(90, 100, 120));
			upgradeButton.setPreferredWidth(50);
		} else {
			upgradeButton.setMargin(3);
			upgradeButton.setOpaque(true);
			upgradeButton.setText(upgradeLabel);
			upgradeButton.setBackground(new Color(250, 240, 220));
			upgradeButton.setForeground(new Color(60, 60, 60));
			upgradeButton.setSelectedForeground(new Color(60, 60, 60));
			upgradeButton.setPreferredWidth(1000);
		}
	}

	/**
	 * Opens the current connection's host in the command bar and hides the dialog. The widget
	 * comes from the main window first and falls back to monitorData's widget, so monitorData must
	 * be non-null whenever the main window has no terminal widget. It returns quietly with the
	 * dialog still open when the main window is null, no widget is found, or the widget holds no
	 * cached config.
	 */
	public static void applyMonitorConfig(MonitorData monitorData, String configId) {
		MainWindow mainWindow = App.getInstance().getMainWindow();
		JediTermWidget widget = mainWindow == null ? null : mainWindow.getTerminalWidget();
		if (widget == null) {
			widget = monitorData.getTerminalWidget();
		}
		if (mainWindow == null || widget == null) {
			return;
		}

		ConnectConfig config = widget.getConnectConfig_cache();
		if (config == null) {
			return;
		}

		String host = config.getHost();
		detectCommandBar.openAddress(host, config.getName());

		navDialog.setVisible(false);
	}

	/**
	 * A user who is not logged in gets a login dialog and nothing else. Otherwise the method looks
	 * up the config by the configId path and reuses a process tab already opened for that path. If
	 * there is none it creates one titled with the config name. The navigation dialog is hidden in
	 * both cases, but not on an early return.
	 */
	public static void openProcessTab(String configId) {
		if (!App.getInstance().getLicense().isLoggedIn()) {
			new LoginDialog(App.getInstance().getMainWindow());
			return;
		}
		MainWindow mainWindow = App.getInstance().getMainWindow();
		if (mainWindow == null) {
			return;
		}
		JediTermWidget wgt = mainWindow.getTerminalWidget();
		String dirPath = configId;
		if (dirPath == null) {
			return;
		}
		ConnectConfig config = App.getInstance().getConfigManager().getConfigByPath(dirPath);
		if (config == null) {
			return;
		}
		TabBar tabBar = mainWindow.getTabBar();
		TabWrap tw = tabBar.findTaskManagerTab(dirPath);
		if (tw != null) {
			tabBar.selectTab(tw);
		} else {

			// With no terminal in the main window, the widget is taken from the selected tab when
			// it wraps a TaskManagerPanel or NetManagerPanel. The match is on the exact class, so
			// subclasses are not recognised. Any other tab leaves wgt null, and null is what gets
			// passed on.
			if (wgt == null) {
				JComponent component = tabBar.getSelectedTab().getWrapComponent();
				if (component != null) {
					if (component.getClass().equals(TaskManagerPanel.class)) {
						TaskManagerPanel tm = (TaskManagerPanel) component;
						wgt = tm.getWidget();
					} else if (component.getClass().equals(NetManagerPanel.class)) {
						NetManagerPanel tm = (NetManagerPanel) component;
						wgt = tm.getWidget();
					}
				}

			}

			TaskManagerPanel hostDetectPanel = mainWindow.createTaskManagerPanel(config.getHost(), wgt);
			TabWrap tabWrap = hostDetectPanel.getTabWrap();
			tabWrap.setName("进程-" + config.getName());
			tabBar.selectTab(tabWrap);
		}
		navDialog.setVisible(false);
	}

	/**
	 * Mirrors openProcessTab for network tabs. It also returns early when monitorData is null, and
	 * it creates a tab only if a widget can be found. When it does, it switches on the monitor
	 * socket of that widget's scanner after selecting the new tab.
	 */
	public static void openNetTab(MonitorData monitorData, String configId) {
		if (!App.getInstance().getLicense().isLoggedIn()) {
			new LoginDialog(App.getInstance().getMainWindow());
			return;
		}
		if (monitorData == null) {
			return;
		}
		MainWindow mainWindow = App.getInstance().getMainWindow();

		if (mainWindow == null) {
			return;
		}
		JediTermWidget wget = mainWindow.getTerminalWidget();

		String dirPath = configId;
		if (dirPath == null) {
			return;
		}
		ConnectConfig config = App.getInstance().getConfigManager().getConfigByPath(dirPath);
		if (config == null) {
			return;
		}
		TabBar tabBar = mainWindow.getTabBar();
		TabWrap tw = tabBar.findNetManagerTab(dirPath);
		if (tw != null) {
			tabBar.selectTab(tw);
		} else {

			if (wget == null) {
				JComponent component = tabBar.getSelectedTab().getWrapComponent();
				if (component != null) {
					if (component.getClass().equals(TaskManagerPanel.class)) {
						TaskManagerPanel tm = (TaskManagerPanel) component;
						wget = tm.getWidget();
					} else if (component.getClass().equals(NetManagerPanel.class)) {
						NetManagerPanel tm = (NetManagerPanel) component;
						wget = tm.getWidget();
					}
				}
			}
			// If no widget is found, no tab is created, but the dialog below is still hidden.
			if (wget != null) {
				// Unlike the process tab, which receives config.getHost(), the network panel is
				// created with the config path.
				NetManagerPanel hostDetectPanel = mainWindow.createNetManagerPanel(dirPath, wget);
				TabWrap tabWrap = hostDetectPanel.getTabWrap();
				tabWrap.setName("网络-" + config.getName());
				tabBar.selectTab(tabWrap);
				wget.getMonitorScanner().setMonSocket(true);
			}
		}
		navDialog.setVisible(false);
	}

	/**
	 * Stores the target before the null check, so the button actions use the new configId and
	 * monitorData even when the main window is missing and no button state changes.
	 */
	public void updateTarget(MonitorData monitorData, String configId) {
		this.configId = configId;
		this.monitorData = monitorData;

		MainWindow mainWindow = App.getInstance().getMainWindow();
		if (mainWindow == null) {
			return;
		}
		// Enable only the tools that apply to the component currently shown
		JComponent currentComponent = mainWindow.getBasePanel();
		// The match is on the exact class, and a component of any other class leaves the button
		// states as they were. For example, a TaskManagerPanel base enables only the network
		// monitor, and a NetManagerPanel base enables only the process manager.
		if (currentComponent != null) {
			if (currentComponent.getClass().equals(JediTermWidget.class)) {
				routeTraceButton.setEnabled(true);
				networkMonitorButton.setEnabled(true);
				speedTestButton.setEnabled(true);
				processButton.setEnabled(true);
			} else if (currentComponent.getClass().equals(HostDetectPanel.class)) {
				routeTraceButton.setEnabled(false);
				networkMonitorButton.setEnabled(false);
				speedTestButton.setEnabled(false);
				processButton.setEnabled(false);
			} else if (currentComponent.getClass().equals(TaskManagerPanel.class)) {
				routeTraceButton.setEnabled(false);
				networkMonitorButton.setEnabled(true);
				speedTestButton.setEnabled(false);
				processButton.setEnabled(false);
			} else if (currentComponent.getClass().equals(NetManagerPanel.class)) {
				routeTraceButton.setEnabled(false);
				networkMonitorButton.setEnabled(false);
				speedTestButton.setEnabled(false);
				processButton.setEnabled(true);
			}
		}

	}

	/**
	 * Shared factory for the panel's buttons, applying a common font, colours, corner radius,
	 * border and shade. Callers then override font, border or colours as needed, as the tool
	 * buttons do.
	 */
	public static WebButton createButton(String text) {
		WebButton button = new WebButton(text);

		button.setFont(UI.defaultFont);
		button.setForeground(new Color(80, 80, 80));
		button.setSelectedForeground(new Color(70, 70, 70));
		button.setRound(2);
		button.setBorder(Tools.emptyBorder(3, 5));
		button.setShadeColor(new Color(250, 250, 250));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		return button;
	}

	/**
	 * Returns the static command bar, which is null until the first NavPanel has been constructed.
	 */
	public static DetectCommandBar getCommandBar() {
		return detectCommandBar;
	}

	public MonitorData getMonitorData() {
		return monitorData;
	}

	/**
	 * Unlike updateTarget, these setters change the stored target without touching the enabled
	 * state of the buttons.
	 */
	public void setMonitorData(MonitorData monitorData) {
		this.monitorData = monitorData;
	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

}
