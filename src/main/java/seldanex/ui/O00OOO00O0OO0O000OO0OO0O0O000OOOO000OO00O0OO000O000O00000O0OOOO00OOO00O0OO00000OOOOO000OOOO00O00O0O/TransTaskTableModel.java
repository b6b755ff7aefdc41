package seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;

/**
 * 传输任务列表, 一行一个任务
 */
public class TransTaskTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	ArrayList<TransTask> tasks = new ArrayList<TransTask>();

	@Override
	public int getRowCount() {
		return tasks.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return getTask(row);
	}

	public synchronized TransTask getTask(int row) {
		return row > -1 && row < tasks.size() ? tasks.get(row) : null;
	}

	public synchronized List<TransTask> getTasks() {
		return new ArrayList<TransTask>(tasks);
	}

	public synchronized void addTask(TransTask task) {
		// 新任务排在最前
		tasks.add(0, task);
		fireTableRowsInserted(0, 0);
	}

	public synchronized void removeTask(TransTask task) {
		int row = tasks.indexOf(task);
		if (row > -1) {
			tasks.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	public synchronized void updateTask(TransTask task) {
		int row = tasks.indexOf(task);
		if (row > -1)
			fireTableRowsUpdated(row, row);
	}

	/**
	 * 正在传输的任务数
	 */
	public synchronized int getCount() {
		int n = 0;
		for (TransTask task : tasks) {
			if (task.getState() == TransTask.STATE_RUNNING)
				n++;
		}
		return n;
	}

	/**
	 * 最早加入的等待中任务
	 */
	public synchronized TransTask getNextTask() {
		for (int i = tasks.size() - 1; i > -1; i--) {
			if (tasks.get(i).getState() == TransTask.STATE_WAITING)
				return tasks.get(i);
		}
		return null;
	}
}
