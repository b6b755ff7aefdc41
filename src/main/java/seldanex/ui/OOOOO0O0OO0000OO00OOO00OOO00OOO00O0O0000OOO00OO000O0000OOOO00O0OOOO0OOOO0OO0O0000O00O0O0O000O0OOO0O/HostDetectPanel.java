package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import net.miginfocom.swing.MigLayout;

import java.awt.Dimension;
import java.net.InetAddress;
import java.net.UnknownHostException;

import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.ui.BasePanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

/**
 * 路由追踪标签页: 上方是各跳的表格, 下方(主窗口底栏)是主机和各跳的 whois 标签
 */
public class HostDetectPanel extends BasePanel {
	private static final long serialVersionUID = -2870351125462811254L;
	String hostName;
	String hostIp;
	ConnectConfig connectConfig;
	MonitorData monitorData = new MonitorData();
	TabWrap tabWrap;
	TracertPanel tracertPanel;
	DetectDetailPanel detectDetailPanel;

	public HostDetectPanel(String address, ConnectConfig connectConfig) {
		this.hostName = address;
		this.connectConfig = connectConfig;
		setOpaque(false);
		setPreferredSize(new Dimension(10000, 10000));
		setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
		monitorData.setHostAddress(address);
		try {
			hostIp = InetAddress.getByName(address).getHostAddress();
		} catch (UnknownHostException e) {
			MLog.log("未知主机 " + address);
		}
		// 详情面板先建好, TracertPanel 一启动就会往里加 whois 标签
		detectDetailPanel = new DetectDetailPanel(this);
		tracertPanel = new TracertPanel(address, this);
		add(tracertPanel, "width :10000:,height :10000:");
	}

	// 新加的 whois 标签可能来自后台线程, 刷新底栏
	public void addTab(TabWrap tabWrap) {
		detectDetailPanel.revalidate();
		detectDetailPanel.repaint();
	}

	public void stopDetecting() {
		tracertPanel.restartTrace();
	}

	public void updateTheme() {
		setBorder(null);
		detectDetailPanel.getTabBar().refreshTheme();
	}

	public DetectDetailPanel getDetectDetailPanel() {
		return detectDetailPanel;
	}

	public String getHostName() {
		return hostName;
	}

	public String getHostIp() {
		return hostIp;
	}

	public ConnectConfig getConnectConfig() {
		return connectConfig;
	}

	public MonitorData getMonitorData() {
		return monitorData;
	}

	public TabWrap getTabWrap() {
		return tabWrap;
	}

	public void setTabWrap(TabWrap tabWrap) {
		this.tabWrap = tabWrap;
	}
}
