/*
 * Swing panel that shows network monitor rows for one host and connection config. The constructor
 * builds a detail panel and a NetPanel, then starts a loop on App.executor that every 500 ms
 * queues refreshRows on the Swing event thread until stopRefresh clears running. refreshRows takes
 * rows from the scanner attached to the terminal widget and passes them to the NetPanel. Selecting
 * a detail tab makes the NetPanel refresh its info panel.
 */
package seldanex.ui.MonitorWindows.wrapped;

import net.miginfocom.swing.MigLayout;

import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ShellTheme;
import seldanex.ui.BasePanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabEvent;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;

public class NetManagerPanel extends BasePanel{
	private static final long serialVersionUID = 3758545723083747102L;
	NetPanel netPanel;
	TabWrap tabWrap;
	MonitorScanner monitorScanner;
	MonitorData monitorData = new MonitorData();
	String hostAddress;
	/**
	 * Volatile because stopRefresh writes it on the caller's thread while the executor loop reads
	 * it.
	 */
	volatile boolean running = true;
	NetDetailPanel detailPanel;
	JediTermWidget widget;
	MonitorScanner scanner;
	boolean forNetMon = false;
	String configId;
	public NetManagerPanel(String hostAddress,MonitorScanner scanner,boolean forNetMon,String configId){
		this.forNetMon=forNetMon;
		this.configId=configId;
		this.hostAddress = hostAddress;
		this.scanner = scanner;
		this.setOpaque(false);
		this.setPreferredSize(new Dimension(10000,10000));

		this.setLayout(new MigLayout("insets 0 0 0 0 ","[]0[]","[]0[]"));
		// The detail panel is built first: refreshTabs and the tab listener below both read it.
		detailPanel = new NetDetailPanel(this);
		netPanel = new NetPanel(hostAddress,forNetMon,scanner);
		netPanel.setManagerPanel(this);
		this.add(netPanel);
		// This panel-owned MonitorData is the one cleared by stopRefresh; refreshRows reads the
		// scanner's MonitorData instead.
		monitorData.setHostAddress(hostAddress);
		monitorData.setScanner(scanner);

		refreshTabs();
		//定时不停刷新里面的值
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				while (running) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							refreshRows();
						}
					});
					try {
						// After stopRefresh the loop can still queue one more refreshRows before
						// it sees running is false. An interrupt is only printed and the loop
						// keeps going.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		NetDetailPanel detectDetailPanel = this.getDetailPanel();
		detectDetailPanel.getTabs().addListener(new TabListener() {
			@Override
			public void onTabSelected(TabEvent event) {
				// Only selection is handled; the other tab events do nothing.
				netPanel.refreshInfoPanel();
			}
			@Override
			public void onTabRemoved(TabEvent event) {
			}
			@Override
			public void onTabUpdate(TabEvent event) {
			}
			@Override
			public void onTabClosed(TabEvent event) {
			}
			@Override
			public void onTabChanged(TabEvent event) {
			}
		});
	}

	/**
	 * Runs on the event thread every 500 ms. The widget is read on each call, so setWidget must
	 * have been called before the first tick.
	 */
	void refreshRows(){
		JediTermWidget wgt = this.getWidget();
		// The widget's scanner is used, not the scanner passed to the constructor.
		MonitorScanner scanner = wgt.getMonitorScanner();
		//只刷新属于本连接配置的数据
		if(scanner!=null&&wgt.getConnectConfig_cache().getId().equals(configId)) {
			MonitorData monitorData = scanner.getMonitorData();
			ArrayList<NetRow> rowList = monitorData.getRows();
			this.netPanel.updateRows(rowList, scanner.getMonitorData());
		}
	}
	/**
	 * The executor loop ends on its next check of running. The panel's own MonitorData is reset
	 * and the detail tabs are cleared.
	 */
	public void stopRefresh() {
		this.running=false;
		this.monitorData.reset();
		this.detailPanel.clear();
	}
	public void refreshTabs(){
		ShellTheme theme = App.getInstance().getThemeManager().getTheme();
		// Removes any border so only the re-themed tabs change the look.
		this.setBorder(null);
		this.detailPanel.getTabs().refreshTheme();
	}
	/**
	 * Clears the force flag and stamps lastRefresh with the current time in milliseconds.
	 */
	void refreshSelected(){
		this.monitorData.forceRefresh = false;
		this.monitorData.lastRefresh = System.currentTimeMillis();
	}

	/** 已停止刷新 */
	public boolean isDirty() {
		// True once stopRefresh has run.
		return !running;
	}

	public TabWrap getTabWrap() {
		return tabWrap;
	}

	public void setTabWrap(TabWrap tabWrap) {
		this.tabWrap = tabWrap;
	}

	public MonitorData getMonitorData() {
		return monitorData;
	}

	public void setMonitorData(MonitorData monitorData) {
		this.monitorData = monitorData;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public NetDetailPanel getDetailPanel() {
		return detailPanel;
	}

	public void setDetailPanel(NetDetailPanel detectDetailPanel) {
		this.detailPanel = detectDetailPanel;
	}


	public MonitorScanner getScanner() {
		return scanner;
	}

	public void setScanner(MonitorScanner scanner) {
		this.scanner = scanner;
	}

	public JediTermWidget getWidget() {
		return widget;
	}

	public void setWidget(JediTermWidget widget) {
		this.widget = widget;
	}

	public NetPanel getNetPanel() {
		return netPanel;
	}

	public void setNetPanel(NetPanel taskPanel) {
		this.netPanel = taskPanel;
	}

	public boolean isForNetMon() {
		return forNetMon;
	}

	public void setForNetMon(boolean forNetMon) {
		this.forNetMon = forNetMon;
	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

}
