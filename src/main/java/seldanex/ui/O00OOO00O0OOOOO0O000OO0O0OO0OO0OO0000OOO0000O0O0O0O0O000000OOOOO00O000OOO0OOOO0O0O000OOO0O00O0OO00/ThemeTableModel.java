/*
 * Backs a single-column Swing table with a list of theme strings, one row per entry under a blank
 * header. Rows are read straight from the list. getThemes hands out the live list and setThemes
 * swaps in a new one without firing events, so callers who change it must notify the table
 * themselves.
 */
package seldanex.ui.O00OOO00O0OOOOO0O000OO0O0OO0OO0OO0000OOO0000O0O0O0O0O000000OOOOO00O000OOO0OOOO0O0O000OOO0O00O0OO00;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ThemeTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 2267856423317178816L;
	private ArrayList<String> themes = new ArrayList<String>();
	String[] columnNames;
	Class<?>[] columnClasses = { Object.class };

	ThemeTableModel() {
		columnNames = new String[] { "" };
	}

	public synchronized Object getValueAt(int rowIndex, int columnIndex) {
		String node = null;
		if (rowIndex < themes.size())
			node = themes.get(rowIndex);
		return node;
	}

	/**
	 * Linear scan for an exact match. When nothing matches, the result equals the row count (for
	 * example 3 for a three-entry list), so callers must check it against getRowCount before use.
	 */
	public int findRow(String name) {
		int row = 0;
		for (String str : themes) {
			if (name.equals(str))
				break;
			row++;
		}
		return row;
	}

	public void setValueAt(Object value, int row, int col) {
		this.fireTableCellUpdated(row, col);
	}

	public synchronized int getRowCount() {
		return themes.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int c) {
		return columnNames[c];
	}

	public Class<?> getColumnClass(int c) {
		return columnClasses[c];
	}

	public boolean isCellEditable(int row, int col) {
		boolean b = false;
		if (col == 0)
			b = true;
		return false;
	}

	public ArrayList<String> getThemes() {
		return themes;
	}

	public void setThemes(ArrayList<String> themeList) {
		this.themes = themeList;
	}
}
