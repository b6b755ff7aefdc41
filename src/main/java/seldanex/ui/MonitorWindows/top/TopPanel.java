/*
 * Shows a fixed-height, scrollable process table and changes its sort order by sending keystrokes
 * to a top session in a monitor terminal. updateMonitor stores each new MonitorData, takes its
 * sort type when one is present, and hands the rows to TopTable. sendSort runs on App.executor
 * under a shared lock: it finds the terminal widget, presses the sort key, then rereads top's
 * output and refreshes the monitor panel on the Swing thread. It can also make the task manager
 * tab sort by the matching column.
 */
package seldanex.ui.MonitorWindows.top;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.scroll.WebScrollPane;
import com.jediterm.terminal.TerminalStarter;
import com.jediterm.terminal.TtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import seldanex.App;
import seldanex.MainWindow;
import seldanex.Tools;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskManagerPanel;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskTable;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class TopPanel extends JPanel {

	private static final long serialVersionUID = -712287652501486302L;

	JLabel titleLabel;

	// 存储上次的数据
	MonitorData monitorData;

	// top 表格可见行数
	public static int visibleRows = 4;

	Color dividerColor = new Color(195, 216, 223);
	TopTable topTable;
	TopTableModel tableModel;
	/**
	 * Sort codes passed to sendSort and kept in currentType; any other value sends no key.
	 */
	public static int SORT_MEMORY = 100;
	public static int SORT_PROCESS = 101;

	// 当前排序类型,默认是 SORT_PROCESS
	int currentType = SORT_PROCESS;

	public TopPanel() {
		setLayout(new MigLayout("insets 0 0 0 0", "", "[]0[]0[]0[]0[]0[]"));
		setOpaque(false);
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0),
				BorderFactory.createMatteBorder(0, 0, 0, 0, dividerColor));
		setBorder(border);
		titleLabel = new JLabel("进程");
		titleLabel.setOpaque(false);
		titleLabel.setForeground(new Color(20, 130, 50));// 深绿色
		tableModel = new TopTableModel();
		topTable = new TopTable(this);
		topTable.setTopModel(tableModel);
		WebScrollPane scrollPane = Tools.createScrollPane(topTable);
		scrollPane.setBorder(null);
		scrollPane.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				topTable.clearSelection();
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
		// The height fits visibleRows rows plus the header, counted twice: once from its current
		// size and once from its preferred size plus 2. With row height 20, current header height
		// 0 and preferred 24, the height is 80 + 0 + 26 = 106.
		int height = topTable.getRowHeight() * visibleRows + topTable.getTableHeader().getSize().height;
		int n = topTable.getTableHeader().getPreferredSize().height + 2;
		height = height + n;
		// Minimum and preferred height are both fixed to this value, so the table stays at four
		// rows no matter how many rows there are.
		add(scrollPane, "growx,width 0::,height " + height + ":" + height + ": ,wrap");
	}

	/**
	 * A null sort setting keeps the current sort type, so a sort chosen locally is only replaced
	 * by one the data reports.
	 */
	public void updateMonitor(MonitorData monitorData, String configId) {
		this.monitorData = monitorData;
		if (monitorData.getSortSettings() != null) {
			currentType = monitorData.getSortSettings().getSortType();
		}
		topTable.updateRows(monitorData, configId);
	}

	/**
	 * Serializes sort requests, so two quick clicks send their keys to top one at a time.
	 */
	Object lock = new Object();

	public void sendSort(int type) {
		sendSort(type, false);
	}

	void sendSort(int type, boolean syncToTableHead) {
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					// The terminal widget comes from the main window; if there is none, it is
					// taken from a TaskManagerPanel shown as the base panel, and the exact class
					// match leaves out subclasses.
					MainWindow mainWindow = App.getInstance().getMainWindow();
					JediTermWidget widget = mainWindow.getTerminalWidget();
					if (widget == null) {
						JComponent component = mainWindow.getBasePanel();
						if (component != null && component.getClass().equals(TaskManagerPanel.class)) {
							TaskManagerPanel hostDetectPanel = (TaskManagerPanel) component;
							widget = hostDetectPanel.getWidget();
						}
					}
					final JediTermWidget widget2 = widget;
					if (widget != null) {
						JediTermWidget monWidget = widget.getMonitorWidget();
						if (monWidget != null) {
							TtyConnector tty = monWidget.getTtyConnector();
							// With no connection nothing is sent and currentType stays unchanged.
							if (tty.isConnected()) {
								currentType = type;
								TerminalStarter starter = monWidget.getTerminalStarter();
								if (type == SORT_MEMORY) {
									// top 中按 'M' 以内存排序
									starter.sendBytes(new byte[] { 77 });
								} else if (type == SORT_PROCESS) {
									// top 中按 'P' 以CPU排序
									starter.sendBytes(new byte[] { 80 });
								}
								clearSort();
								widget.getMonitorScanner().setSortType(type);
								// top redraws on its own schedule, so its output is parsed three
								// times, 200 ms apart, and the panel is updated on the Swing
								// thread after each parse in case the new order shows up late.
								App.executor.execute(new Runnable() {

									@Override
									public void run() {
										for (int i = 0; i < 3; i++) {
											try {
												Thread.sleep(200);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											if (monWidget.getMonitorScannerShell() != null) {
												monWidget.getMonitorScannerShell().parseTopOutput();
												SwingUtilities.invokeLater(new Runnable() {
													@Override
													public void run() {
														widget2.getMainWindow().updateMonitorPanel();
													}
												});

											}

										}
									}
								});
								// Column 2 matches memory sort and column 3 matches CPU sort;
								// toggling only when another column is active avoids reversing a
								// sort that already uses that column.
								if (syncToTableHead) {
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											TabWrap tabWrap = mainWindow.getTabBar()
													.findTaskManagerTab(widget2.getConnectConfig_cache().getFilePath());
											if (tabWrap != null) {
												TaskManagerPanel taskManagerPanel = (TaskManagerPanel) tabWrap
														.getWrapComponent();
												TaskTable taskTable = taskManagerPanel.getTaskTable();
												taskTable.getRowSorter().getSortKeys();
												int cl = taskTable.getSortColumn();
												if (type == SORT_MEMORY) {
													if (cl != 2) {
														taskTable.getRowSorter().toggleSortOrder(2);
													}
												} else if (type == SORT_PROCESS) {
													if (cl != 3) {
														taskTable.getRowSorter().toggleSortOrder(3);
													}
												}
											}
										}
									});
								}
							}
						}
					}
				}
			}

		});

	}

	void clearSort() {
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Color color_boder = new Color(70, 130, 180, 50);

		Graphics2D g2d = (Graphics2D) g;

		g2d.setColor(color_boder);
	}

	/**
	 * Reports the sort type last chosen here or taken from monitor data.
	 */
	public int getCurrentType() {
		return currentType;
	}

	public void setCurrentType(int sortType) {
		this.currentType = sortType;
	}

}
