/*
 * Table model that serves a list of DFItem rows under two headers, path and available/size. The
 * row count follows the list, and each cell returns the whole item. setItems replaces the list and
 * fires a full refresh. getItems returns that same list object, so a caller that changes it is
 * changing the model's rows.
 */
package seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.ui.MonitorWindows.parser.DFItem;

public class DFTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 9214869904181360720L;
	/**
	 * Held by reference: setItems and replaceItems both store the caller's list as given.
	 */
	ArrayList<DFItem> items = new ArrayList<DFItem>();
	public static String PATH_HEADER = "路径";
	public static String SIZE_HEADER = "可用/大小";
	public static String FS_HEADER = "文件系统";
	/**
	 * Only two headers go in this array, so getColumnCount returns 2 and getColumnName(2) or
	 * higher throws ArrayIndexOutOfBoundsException.
	 */
	String columnNames[] = { PATH_HEADER, SIZE_HEADER };

	DFTableModel() {

	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public String getColumnName(int c) {
		return columnNames[c];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	// Every column gets the whole item; the table's renderers pick what to show.
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// columnIndex is ignored, and a rowIndex outside 0..size-1 throws from ArrayList.get.
		return items.get(rowIndex);

	}

	public void setItems(ArrayList<DFItem> nodes) {
		this.items = nodes;
		// A full data-changed event makes JTable re-read every row and clear its selection, which
		// is why callers must restore the selection themselves.
		fireTableDataChanged();
	}

	public ArrayList<DFItem> getItems() {
		return items;
	}

	// Swaps the list without notifying listeners.
	public void replaceItems(ArrayList<DFItem> nodeList) {
		this.items = nodeList;
	}

}
