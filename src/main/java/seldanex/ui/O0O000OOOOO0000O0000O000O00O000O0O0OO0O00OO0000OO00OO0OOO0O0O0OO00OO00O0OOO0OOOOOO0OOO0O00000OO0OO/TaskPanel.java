package seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldanex.App;
import seldanex.Tools;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;

/**
 * Table of processes for one host. Right-clicking a row opens a menu to end the process or copy
 * its PID, name, command line or location. Left-clicking a row opens its detail tab.
 */
public class TaskPanel extends JPanel {
	private static final long serialVersionUID = 353535652664893587L;
	TaskTable table;
	TaskTableModel tableModel;
	String hostAddress;
	TaskManagerPanel taskManagerPanel;
	int selectedModelRow = -1;
	int selectedPid = -1;
	boolean netMon = false;
	MonitorScanner scanner;

	TaskPanel(String hostAddress, boolean forNetMon, MonitorScanner scanner) {
		this.netMon = forNetMon;
		this.hostAddress = hostAddress;
		this.scanner = scanner;
		setOpaque(false);
		setBackground(App.getInstance().getThemeManager().getTheme().getBackground());
		// The 10000 preferred size, together with the matching scroll pane constraint below, makes
		// the panel ask for as much room as its parent allows.
		setPreferredSize(new Dimension(10000, 10000));
		setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));

		JPopupMenu envMenu;

		JMenuItem menuItem_kill;
		envMenu = new JPopupMenu();

		menuItem_kill = new JMenuItem("终止进程");
		menuItem_kill.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				// The rows list is in model order. The view index must be converted because
				// sorting or filtering can reorder the view.
				int modelIndex = table.convertRowIndexToModel(index);
				TopRow row = tableModel.getRows().get(modelIndex);
				TaskInfo taskInfo = row.fetchTaskInfo();
				// pick the first available text to show in the confirmation
				String name = taskInfo.getCommandLine();
				if (name == null)
					name = taskInfo.getPath();
				if (name == null)
					name = taskInfo.getPath();
				if (name == null) {
					name = taskInfo.getProcess().getName();
				}

				// Long names are cut to 60 characters plus "...". For example, a 100-character
				// command line is shown as 63 characters.
				int maxLen = 60;
				if (name.length() > maxLen) {
					name = new StringBuilder(String.valueOf(name.substring(0, maxLen))).append("...").toString();
				}
				int result = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(TaskPanel.this),
						new StringBuilder("确定终止进程吗?\n进程: ").append(name).toString(), "警告", JOptionPane.YES_NO_OPTION);
				// 0 is JOptionPane.YES_OPTION.
				if (result == 0) {
					// The kill runs on App.executor so the remote call does not block the event
					// dispatch thread. It uses the taskInfo captured at confirmation, so a later
					// selection change does not change which PID is ended.
					App.executor.execute(
							new Runnable() {
								public void run() {
									scanner.killProcess(taskInfo.getPid());
								}
							});
				}
			}
		});
		envMenu.add(menuItem_kill);

		envMenu.addSeparator();

		JMenuItem menuItem1 = new JMenuItem("复制PID");
		menuItem1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				int modelIndex = table.convertRowIndexToModel(index);
				TopRow row = tableModel.getRows().get(modelIndex);
				TaskInfo taskInfo = row.fetchTaskInfo();
				Tools.copyToClipboard(
						new StringBuilder(String.valueOf(taskInfo.getPid()))
								.toString());
			}
		});
		envMenu.add(menuItem1);
		JMenuItem menuItema = new JMenuItem("复制名称");
		menuItema.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				int modelIndex = table.convertRowIndexToModel(index);
				TopRow row = tableModel.getRows().get(modelIndex);
				TaskInfo taskInfo = row.fetchTaskInfo();
				String text = taskInfo.getProcess().getName();
				if (text == null)
					text = "";
				Tools.copyToClipboard(
						text);
			}
		});
		envMenu.add(menuItema);
		JMenuItem menuItem2 = new JMenuItem("复制命令行");
		menuItem2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				int modelIndex = table.convertRowIndexToModel(index);
				TopRow row = tableModel.getRows().get(modelIndex);
				TaskInfo taskInfo = row.fetchTaskInfo();
				String text = taskInfo.getCommandLine();
				if (text == null)
					text = "";
				Tools.copyToClipboard(
						text);
			}
		});
		envMenu.add(menuItem2);
		JMenuItem menuItem3 = new JMenuItem("复制位置");
		menuItem3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				int modelIndex = table.convertRowIndexToModel(index);
				TopRow row = tableModel.getRows().get(modelIndex);
				TaskInfo taskInfo = row.fetchTaskInfo();
				String text = taskInfo.getPath();
				if (text == null)
					text = "";
				Tools.copyToClipboard(
						text);
			}
		});
		envMenu.add(menuItem3);
		JMenuItem menuItem4 = new JMenuItem("结束进程");
		menuItem4.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				int modelIndex = table.convertRowIndexToModel(index);
				MonitorScanner scanner = taskManagerPanel.getScanner();
				TopRow row = tableModel.getRows().get(modelIndex);
				TaskInfo taskInfo = row.fetchTaskInfo();
				scanner.killProcess(
						taskInfo.getPid());

			}
		});
		table = new TaskTable(forNetMon);
		table.setOpaque(false);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {

			}
		});
		table.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Both flags stay true when the press is outside any row or uses another button,
				// so the copy items are then left enabled.
				boolean haveCMDL = true;
				boolean havePath = true;
				if ((e.getButton() == MouseEvent.BUTTON1) || (e.getButton() == MouseEvent.BUTTON3)) {
					int row = table.rowAtPoint(e.getPoint());
					int row_model = table.convertRowIndexToModel(row);
					e.getButton();
					// The row under the pointer is selected first because the menu actions read
					// getSelectedRow. This also covers the right button.
					table.getSelectionModel().setSelectionInterval(row, row);

					// rowAtPoint returns -1 when the press is below the last row.
					if (row > -1) {
						TopRow node = tableModel.getRows().get(row_model);
						if (node == null)
							return;
						selectedModelRow = row_model;
						// The PID is remembered so updateTasks can reselect the same process after
						// the rows are replaced.
						selectedPid = node.getPid();

						TaskInfo taskInfo = node.fetchTaskInfo();

						// A left click reuses an open detail tab for this PID and only opens a new
						// one if none exists.
						if (e.getButton() == MouseEvent.BUTTON1) {
							TaskDetailPanel detectDetailPanel = taskManagerPanel.getDetailPanel();
							TabWrap tabWrap = detectDetailPanel.findTab(node.getPid());
							if (tabWrap != null) {
								detectDetailPanel.getTabbedPane()
										.selectTab(tabWrap);
							} else {
								if (taskInfo != null) {
									detectDetailPanel.openTask(taskInfo);
								}
							}
						}

						// Copy location is disabled for a null or empty path. Copy command line is
						// disabled only for null.
						if ((taskInfo.getPath() == null)
								|| (taskInfo.getPath().equals(""))) {
							havePath = false;
						}
						if (taskInfo.getCommandLine() == null) {
							haveCMDL = false;
						}
					}
				}

				if (e.getButton() == MouseEvent.BUTTON3) {
					if (haveCMDL)
						menuItem2.setEnabled(true);
					else {
						menuItem2.setEnabled(false);
					}
					if (havePath)
						menuItem3.setEnabled(true);
					else
						menuItem3.setEnabled(false);
					envMenu.show(table, e.getX(), e.getY());
				}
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
		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane, "width :10000: ,height :10000:");

		scrollPane.setBackground(Color.blue);
		scrollPane.getViewport().setBackground(Color.blue);
		scrollPane.setOpaque(false);

		scrollPane.getViewport().setOpaque(false);
		scrollPane.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
			}

			// Presses on the empty viewport area below the rows reach the scroll pane and clear
			// the selection.
			@Override
			public void mousePressed(MouseEvent e) {
				table.clearSelection();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});
		// The model starts with no rows. Rows arrive later through updateTasks.
		tableModel = new TaskTableModel(forNetMon);
		ArrayList<TopRow> nodeList = new ArrayList<>();
		tableModel.updateRows(nodeList, scanner.getMonitorData());
		table.setTaskModel(tableModel);
		refreshTasks();
	}

	void refreshTasks() {
		App.executor.execute(new Runnable() {
			public void run() {
			}
		});
	}

	void onTasksChanged() {
	}

	/**
	 * This replaces all rows, then restores the selection by PID, because the process's row
	 * position can change between updates.
	 */
	void updateTasks(ArrayList<TopRow> rowList,
			MonitorData monitorData) {
		tableModel.updateRows(rowList, monitorData);
		// keep the previously selected process selected after the update
		if (selectedPid > -1) {
			// findRowByPid gives a model index, or -1 once the process is gone, in which case no
			// selection is reapplied.
			int row = tableModel.findRowByPid(selectedPid);
			if (row > -1) {
				int row_view = table.convertRowIndexToView(row);
				table.getSelectionModel().setSelectionInterval(row_view, row_view);
			}
		}
	}

	public TaskManagerPanel getTaskManagerPanel() {
		return taskManagerPanel;
	}

	public void setTaskManagerPanel(TaskManagerPanel hostDetectPanel) {
		this.taskManagerPanel = hostDetectPanel;
	}

	public TaskTable getTable() {
		return table;
	}

	public void setTable(TaskTable taskTable) {
		this.table = taskTable;
	}
}
