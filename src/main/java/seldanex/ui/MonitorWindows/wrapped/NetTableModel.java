/*
 * Backs a Swing table of network rows: updateRows or setRows replaces the whole list, and the
 * table reads it through the AbstractTableModel callbacks. Headers come from a fixed eight-entry
 * array built in the constructor, and getValueAt returns the whole NetRow for every column, so the
 * renderer must pick the field to show.
 */
package seldanex.ui.MonitorWindows.wrapped;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class NetTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 9214869904181360720L;

	/**
	 * getRows returns this same list, not a copy.
	 */
	ArrayList<NetRow> rows = new ArrayList<NetRow>();

	public static String pidColumn = "PID";
	public static String userColumn = "用户";
	public static String memoryColumn = "内存";
	public static String cpuColumn = "CPU";
	public static String nameColumn = "名称";
	public static String positionColumn = "位置";
	public static String workDirColumn = "工作目录";
	public static String socketNameColumn = "名称";
	public static String listenIpColumn = "监听IP";
	public static String portColumn = "端口";
	public static String connectionCountColumn = "连接数";
	public static String ipCountColumn = "IP数";
	public static String uploadColumn = "上传";
	public static String downloadColumn = "下载";
	public static String lossColumn = "丢包%";

	String[] columnNames;
	boolean updated = false;

	public NetTableModel(boolean forNetMon) {
		columnNames = new String[] { pidColumn, socketNameColumn, listenIpColumn, portColumn, ipCountColumn,
				connectionCountColumn, uploadColumn, downloadColumn };
	}

	public String getHeader(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public String getColumnName(int c) {
		return columnNames[c];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return rows.get(rowIndex);
	}

	public void updateRows(ArrayList<NetRow> nodes, MonitorData monitorData) {
		rows = nodes;
		// Tells any listening JTable to re-read the row count and every cell after the list is
		// swapped.
		fireTableDataChanged();
	}

	/**
	 * Returns the index of the row with the given key, or -1 if there is none.
	 */
	public int indexOfKey(String key) {
		int index = -1;
		for (NetRow row : rows) {
			// The index is raised before the comparison, so the first row matches as index 0.
			index++;
			if (row.getKey().equals(key)) {
				return index;
			}
		}
		return -1;
	}

	public ArrayList<NetRow> getRows() {
		return rows;
	}

	/**
	 * Unlike updateRows, this fires no change event, so a table on screen will not refresh until
	 * the caller fires one.
	 */
	public void setRows(ArrayList<NetRow> nodeList) {
		this.rows = nodeList;
	}

}
