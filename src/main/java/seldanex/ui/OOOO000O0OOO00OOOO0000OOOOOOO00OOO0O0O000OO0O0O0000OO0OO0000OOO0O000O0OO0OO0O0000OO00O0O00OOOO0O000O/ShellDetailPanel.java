package seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import net.miginfocom.swing.MigLayout;

import com.jcraft.jsch.Session;
import com.jediterm.terminal.ui.JediTermWidget;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.ui.BasePanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;

/**
 * 终端下方的详情：文件、磁盘与连接信息三个标签页，磁盘每秒从终端的监控数据刷新
 */
public class ShellDetailPanel extends BasePanel {
	private static final long serialVersionUID = 4490016245731650297L;
	JediTermWidget widget;
	TabBar tabBar;
	ShellMonPanel diskPanel;
	JTextArea infoText;
	FtpUI ftpUI;
	volatile boolean running = true;

	public ShellDetailPanel(JediTermWidget widget) {
		this.widget = widget;
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
		tabBar = new TabBar();
		add(tabBar, "width 0::,height ::500,growx,growy,wrap");
		add(tabBar.getTabPanel(), "width :10000:10000,height :10000:10000,growx,growy,wrap");
		diskPanel = new ShellMonPanel();
		infoText = new JTextArea();
		infoText.setEditable(false);
		infoText.setOpaque(false);
		ftpUI = new FtpUI();
		ftpUI.setShellDetailPanel(this);
		ftpUI.setTerminalWidget(widget);
		tabBar.addTab(ftpUI, "文件");
		tabBar.addTab(diskPanel, "磁盘");
		tabBar.addTab(infoText, "信息");
		tabBar.selectTabAt(0);
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				while (running) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							MonitorScanner scanner = ShellDetailPanel.this.widget.getMonitorScanner();
							if (scanner != null) {
								diskPanel.updateData(scanner.getMonitorData());
							}
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
	}

	/** 选中第 index 个标签页，-1 时都不选 */
	public void setTabIndex(int index) {
		if (index < 0) {
			tabBar.unselectAll();
		} else {
			tabBar.selectTabAt(index);
		}
	}

	/** 连接信息就在本面板的“信息”页 */
	public ShellDetailPanel getInfoPanel() {
		return this;
	}

	public void updateInfo(Session session, ConnectConfig config) {
		infoText.setText("名称: " + config.getName() + "\n用户: " + session.getUserName() + "\n主机: " + session.getHost() + ":"
				+ session.getPort() + "\n服务器: " + session.getServerVersion());
		// shell 就绪时文件页随之连接
		ftpUI.connect(session, config);
	}

	public void clearInfo() {
		infoText.setText("");
	}

	/** 停止刷新，面板将被替换 */
	public void stopTransfer() {
		running = false;
		ftpUI.closeFtp();
	}

	public void applyTheme() {
		tabBar.refreshTheme();
	}

	public JediTermWidget getWidget() {
		return widget;
	}
}
