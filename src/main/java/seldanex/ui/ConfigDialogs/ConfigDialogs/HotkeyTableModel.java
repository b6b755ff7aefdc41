/*
 * Read-only table model over a list of HotkeyConfig objects, with one row per config and two
 * columns. Every cell returns the row's whole config, so the renderer decides what each column
 * shows.
 */
package seldanex.ui.ConfigDialogs.ConfigDialogs;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyConfig;

public class HotkeyTableModel extends AbstractTableModel{
	ArrayList<HotkeyConfig> configs = new ArrayList<HotkeyConfig>();
	public static String keyHeader = "按键";
	public static String actionHeader = "操作";
	/**
	 * The array is built per instance when the model is created, so reassigning the public static
	 * headers later does not rename the columns of existing models.
	 */
	String[] columnNames = {actionHeader,keyHeader};
	int selectedId;
	public String columnHeader(int column){
		return columnNames[column];
	}
	
	
	/**
	 * A linear scan returns the index of the first config with the given id, or -1 if none
	 * matches.
	 */
	public int findRow(int id){
		int row = -1;
		int i = 0;
		for(HotkeyConfig cfg:configs){
			if(cfg.getId() == id){
				row = i;
				break;
			}
			i ++;
		}
		return row;
	}
	
	
	public void setConfigs(ArrayList<HotkeyConfig> proxyList){
		// The model holds the caller's list itself, not a copy, and fires a full data change so
		// the table rereads its row count and repaints.
		this.configs = proxyList;
		this.fireTableDataChanged();
	}
	
	public HotkeyConfig getConfig(int row){
		return configs.get(row);
	}
	
	public int getRowCount() {
		return configs.size();
	}
	
	public String getColumnName(int c) {
		return columnNames[c];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	@SuppressWarnings("unchecked")
	public Class getColumnClass(int column) {
		return HotkeyConfig.class;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return configs.get(rowIndex);
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}


	/**
	 * @return the selectedId
	 */
	public int getSelectedId() {
		return selectedId;
	}


	/**
	 * @param selectId the selectedId to set
	 */
	public void setSelectedId(int selectId) {
		this.selectedId = selectId;
	}
}
