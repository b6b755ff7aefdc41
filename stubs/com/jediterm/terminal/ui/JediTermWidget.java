package com.jediterm.terminal.ui;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

import com.alee.laf.button.WebButton;
import com.jcraft.jsch.Session;
import com.jediterm.terminal.Questioner;
import com.jediterm.terminal.TerminalStarter;
import com.jediterm.terminal.TtyConnector;
import com.jediterm.terminal.model.JediTerminal;
import com.jediterm.terminal.model.TerminalTextBuffer;
import com.jediterm.terminal.ui.settings.DefaultTabbedSettingsProvider;

import seldanex.ConnectConfig;
import seldanex.MainWindow;
import seldanex.Tools;
import seldanex.ui.BasePanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000.AutoCompleteCmdAF;
import seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000.TerminalCmdAF;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScannerShell;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellDetailPanel;
import seldanex.ui.terminal.command.CmdTextField;

/**
 * Stand-in for the terminal library's JediTermWidget: one terminal tab. Holds the screen panel,
 * the connector and its session, and what the program keeps per tab (connection config, monitor
 * widget and scanners, detail panel, command bar).
 */
public class JediTermWidget extends BasePanel {
	final DefaultTabbedSettingsProvider settingsProvider;
	final TerminalPanel terminalPanel;
	TtyConnector ttyConnector;
	TerminalSession terminalSession;
	Session sessionForReuse;
	String encoding = "UTF-8";
	ConnectConfig connectConfig_cache;
	MonitorScanner monitorScanner;
	MonitorScannerShell monitorScannerShell;
	JediTermWidget monitorWidget;
	ShellDetailPanel shellDetailPanel;
	MainWindow mainWindow;
	TerminalActionProvider nextProvider;
	TabWrap tabWrap;
	boolean showFtpUI;
	CmdTextField cmdText;
	// 主机密钥问答
	Questioner questioner = new Questioner() {
		@Override
		public boolean questionYesNo(String message) {
			return JOptionPane.showConfirmDialog(JediTermWidget.this, message, "SSH", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}

		@Override
		// 消息写进终端
		public void showMessage(String message) {
			terminalPanel.print("\r\n" + message + "\r\n");
		}
	};

	public JediTermWidget(DefaultTabbedSettingsProvider settingsProvider) {
		this.settingsProvider = settingsProvider;
		terminalPanel = new TerminalPanel(this, settingsProvider.getTerminalFont());
		setLayout(new BorderLayout());
		add(new TerminalWrapPanel(terminalPanel), BorderLayout.CENTER);
	}

	public static AwsomeButton createContrlButton(String glyph) {
		return Tools.createIconButton(glyph);
	}

	/** One session per connector: asked again for the same connector it gives the same session; a new connector closes the old one. */
	public TerminalSession createTerminalSession(TtyConnector connector) {
		if (terminalSession == null || terminalSession.connector != connector) {
			if (ttyConnector != null) {
				ttyConnector.close();
			}
			ttyConnector = connector;
			connector.setJediTermWidget(this);
			terminalSession = new TerminalSession(this, connector);
		}
		return terminalSession;
	}

	/** No session yet, or the last one was not started or has lost its connection. */
	public boolean canOpenSession() {
		return terminalSession == null || !terminalSession.started || !ttyConnector.isConnected();
	}

	/** Reconnects through the window when the connection is gone. */
	public void tryConnect() {
		if (!isDisconnectEnable() && mainWindow != null) {
			mainWindow.reconnect(this);
		}
	}

	public boolean isDisconnectEnable() {
		return ttyConnector != null && ttyConnector.isConnected();
	}

	public void disconnect() {
		if (ttyConnector != null) {
			ttyConnector.close();
		}
	}

	public void close() {
		disconnect();
		if (monitorScannerShell != null) {
			monitorScannerShell.stop();
		}
		if (monitorWidget != null) {
			monitorWidget.close();
		}
	}

	public boolean isConnectWidget_cache_Enable() {
		return connectConfig_cache != null;
	}

	public Session getSession() {
		return ttyConnector == null ? null : ttyConnector.getSession();
	}

	public void setSessionForReuse(Session session) {
		sessionForReuse = session;
	}

	/** A monitor widget runs top in its shell, read by its own MonitorScannerShell. */
	public void setForMonitor_shell(boolean forMonitor) {
		if (forMonitor && monitorScannerShell == null) {
			monitorScannerShell = new MonitorScannerShell(this);
		}
	}

	/** The command bar under the terminal: an input field with the history and completion popups. */
	public void showCommandPanel() {
		if (cmdText == null) {
			cmdText = new CmdTextField();
			new AutoCompleteCmdAF(terminalPanel, new TerminalCmdAF(terminalPanel, cmdText), cmdText);
			add(cmdText, BorderLayout.SOUTH);
			revalidate();
		}
	}

	public void showFtpUI() {
		setShowFtpUI(true);
	}

	public boolean isShowButtonBar() {
		return showFtpUI;
	}

	public void updateBar() {
		revalidate();
		repaint();
	}

	public void updateData() {
		if (tabWrap != null && connectConfig_cache != null) {
			tabWrap.setName(connectConfig_cache.getName());
		}
	}

	public void updateTheme() {
		// 当前配色的底色与默认字色
		setBackground(seldanex.App.getInstance().getThemeManager().getTheme().getBackground());
		setForeground(seldanex.App.getInstance().getThemeManager().getTheme().getForeground());
		terminalPanel.repaint();
	}

	public void refresh() {
		revalidate();
		terminalPanel.repaint();
	}

	public void requestFocus_panel() {
		terminalPanel.requestFocusInWindow();
	}

	// 键盘焦点给屏幕面板, 由它收键
	@Override
	public void requestFocus() {
		terminalPanel.requestFocus();
	}

	public TerminalStarter getTerminalStarter() {
		return terminalPanel.starter;
	}

	public JediTerminal getTerminal() {
		return terminalPanel.jediTerminal;
	}

	public TerminalTextBuffer getTerminalTextBuffer() {
		return terminalPanel.jediTerminal.getTextBuffer();
	}

	public TerminalPanel getTerminalPanel() {
		return terminalPanel;
	}

	public TtyConnector getTtyConnector() {
		return ttyConnector;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public ConnectConfig getConnectConfig_cache() {
		return connectConfig_cache;
	}

	public void setConnectConfig_cache(ConnectConfig connectConfig_cache) {
		this.connectConfig_cache = connectConfig_cache;
	}

	public MonitorScanner getMonitorScanner() {
		return monitorScanner;
	}

	public void setMonitorScanner(MonitorScanner monitorScanner) {
		this.monitorScanner = monitorScanner;
	}

	public MonitorScannerShell getMonitorScannerShell() {
		return monitorScannerShell;
	}

	public JediTermWidget getMonitorWidget() {
		return monitorWidget;
	}

	public void setMonitorWidget(JediTermWidget monitorWidget) {
		this.monitorWidget = monitorWidget;
	}

	public ShellDetailPanel getShellDetailPanel() {
		return shellDetailPanel;
	}

	public void setShellDetailPanel(ShellDetailPanel shellDetailPanel) {
		this.shellDetailPanel = shellDetailPanel;
	}

	public MainWindow getMainWindow() {
		return mainWindow;
	}

	public void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public void setNextProvider(TerminalActionProvider nextProvider) {
		this.nextProvider = nextProvider;
	}

	public boolean isShowFtpUI() {
		return showFtpUI;
	}

	public void setShowFtpUI(boolean showFtpUI) {
		this.showFtpUI = showFtpUI;
		if (mainWindow != null && shellDetailPanel != null) {
			mainWindow.updateSplitForDetail(shellDetailPanel);
		}
	}

	public TabWrap getTabWrap() {
		return tabWrap;
	}

	public void setTabWrap(TabWrap tabWrap) {
		this.tabWrap = tabWrap;
	}
}
