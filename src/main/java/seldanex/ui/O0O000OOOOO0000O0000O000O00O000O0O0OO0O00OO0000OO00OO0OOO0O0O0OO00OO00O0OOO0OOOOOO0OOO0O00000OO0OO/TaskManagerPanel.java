package seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO;

import net.miginfocom.swing.MigLayout;

import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ui.BasePanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;

/**
 * 一台主机的任务管理器：每 500 ms 从终端的扫描器取进程列表，下方显示进程详情
 */
public class TaskManagerPanel extends BasePanel {
	private static final long serialVersionUID = -3150640880440441373L;
	TaskPanel taskPanel;
	TaskDetailPanel detailPanel;
	TabWrap tabWrap;
	String host;
	String configId;
	JediTermWidget widget;
	MonitorScanner scanner;
	volatile boolean running = true;

	public TaskManagerPanel(String hostAddress, MonitorScanner scanner, boolean forNetMon, String configId) {
		this.host = hostAddress;
		this.scanner = scanner;
		this.configId = configId;
		setOpaque(false);
		setPreferredSize(new Dimension(10000, 10000));
		setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
		detailPanel = new TaskDetailPanel(this);
		taskPanel = new TaskPanel(hostAddress, forNetMon, scanner);
		taskPanel.setTaskManagerPanel(this);
		add(taskPanel);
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
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** 只显示属于本连接配置的数据 */
	void refreshRows() {
		JediTermWidget wgt = getWidget();
		if (wgt == null) {
			return;
		}
		MonitorScanner scanner = wgt.getMonitorScanner();
		if (scanner != null && wgt.getConnectConfig_cache().getHost().equals(host)) {
			MonitorData monitorData = scanner.getMonitorData();
			taskPanel.updateTasks(monitorData.getTopRows(), monitorData);
		}
	}

	/** 停止刷新，关闭详情页；之后 isDirty 为 true */
	public void stopRefresh() {
		running = false;
		detailPanel.clear();
	}

	public boolean isDirty() {
		return !running;
	}

	public String getHost() {
		return host;
	}

	public String getConfigName() {
		return configId;
	}

	public TaskDetailPanel getDetailPanel() {
		return detailPanel;
	}

	public TaskTable getTaskTable() {
		return taskPanel.getTable();
	}

	public TabWrap getTabWrap() {
		return tabWrap;
	}

	public void setTabWrap(TabWrap tabWrap) {
		this.tabWrap = tabWrap;
	}

	public MonitorScanner getScanner() {
		return scanner;
	}

	public void setMonitorScanner(MonitorScanner scanner) {
		this.scanner = scanner;
	}

	public JediTermWidget getWidget() {
		return widget;
	}

	public void setWidget(JediTermWidget widget) {
		this.widget = widget;
	}
}
