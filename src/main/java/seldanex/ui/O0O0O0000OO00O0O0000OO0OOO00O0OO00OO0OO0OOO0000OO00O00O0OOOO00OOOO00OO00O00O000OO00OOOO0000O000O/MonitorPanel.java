package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import net.miginfocom.swing.MigLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import seldanex.App;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellMonPanel;
import seldanex.ui.MonitorWindows.top.TopPanel;
import seldanex.ui.monitor.percent.PercentPanel;
import seldanex.ui.monitor.ping.PingPanel;

/**
 * 主窗口左侧的监控栏：主机、CPU、内存、交换、网速、ping、进程、磁盘
 */
public class MonitorPanel extends JPanel {
	private static final long serialVersionUID = 8164592218846512671L;
	JLabel hostLabel;
	PercentPanel cpuPanel;
	PercentPanel memPanel;
	PercentPanel swapPanel;
	SpeedPanel speedPanel;
	PingPanel pingPanel;
	PingPanel remotePingPanel;
	TopPanel topPanel;
	ShellMonPanel diskPanel;
	MonitorData monitorData;
	String configId;

	public MonitorPanel() {
		setLayout(new MigLayout("insets 5 5 5 5, wrap", "[grow]", ""));
		hostLabel = new JLabel();
		hostLabel.setFont(UI.defaultFont);
		add(hostLabel, "growx");
		cpuPanel = new PercentPanel("CPU");
		memPanel = new PercentPanel("内存");
		swapPanel = new PercentPanel("交换");
		add(cpuPanel, "growx");
		add(memPanel, "growx");
		add(swapPanel, "growx");
		speedPanel = new SpeedPanel();
		pingPanel = new PingPanel(false);
		remotePingPanel = new PingPanel(true);
		topPanel = new TopPanel();
		diskPanel = new ShellMonPanel();
		add(speedPanel, "growx");
		add(pingPanel, "growx");
		add(remotePingPanel, "growx");
		add(topPanel, "growx");
		add(diskPanel, "growx");
	}

	/** 切换到另一份监控数据；host 为空时是空白数据 */
	public void show(MonitorData monitorData, String host) {
		this.monitorData = monitorData;
		this.configId = host;
		hostLabel.setText(host != null ? host : "");
		update(monitorData, host);
	}

	public void update(MonitorData monitorData, String configId) {
		this.monitorData = monitorData;
		this.configId = configId;
		cpuPanel.setValue(monitorData.getUtilization(), Math.round(monitorData.getUtilization() * 100) + "%");
		memPanel.setValue(rate(monitorData.getUsedMemory(), monitorData.getTotalMemory()),
				Tools.formatSize(monitorData.getUsedMemory() * 1024) + "/" + Tools.formatSize(monitorData.getTotalMemory() * 1024));
		swapPanel.setValue(rate(monitorData.getUsedSwap(), monitorData.getTotalSwap()),
				Tools.formatSize(monitorData.getUsedSwap() * 1024) + "/" + Tools.formatSize(monitorData.getTotalSwap() * 1024));
		speedPanel.updateData(monitorData, configId);
		pingPanel.updatePing(monitorData, configId, monitorData.getPingResponses(), monitorData.getDelay());
		remotePingPanel.updatePing(monitorData, configId, monitorData.getRemotePingResponses(), monitorData.getRemoteDelay());
		topPanel.updateMonitor(monitorData, configId);
		diskPanel.updateData(monitorData);
	}

	static float rate(long used, long total) {
		return total > 0 ? (float) used / total : 0;
	}

	public TopPanel getTopPanel() {
		return topPanel;
	}

	public void refresh() {
		if (monitorData != null) {
			update(monitorData, configId);
		}
	}

	public void showMainWindow() {
		applyTheme();
		refresh();
	}

	public void applyTheme() {
		setBackground(App.getInstance().getThemeManager().getTheme().getBackground());
		repaint();
	}

	/** 各行对每个用户都显示；网速与 Ping 在选网卡、选节点时自行要求登录 */
	public void setPro(boolean pro) {
	}
}
