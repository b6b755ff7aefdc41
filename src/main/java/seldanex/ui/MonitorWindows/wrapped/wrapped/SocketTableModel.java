package seldanex.ui.MonitorWindows.wrapped.wrapped;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.MonitorWindows.wrapped.SocketRow;

public class SocketTableModel extends AbstractTableModel{
	private static final long serialVersionUID = 9214869904181360720L;
	ArrayList<SocketRow> rows = new ArrayList<SocketRow>();
	public static String  COLUMN_NAME_0="位置";
	public static String  COLUMN_NAME_1="IP";
	public static String  COLUMN_NAME_2="端口";
	public static String  COLUMN_NAME_3="上传";
	public static String  COLUMN_NAME_4="下载";
	String[] columnNames ;
	boolean modified = false;

	/**
	 * Column order fixes the model column indexes, zero to four.
	 */
	public SocketTableModel(){
		columnNames=new String[] { COLUMN_NAME_0, COLUMN_NAME_1, COLUMN_NAME_2, COLUMN_NAME_3,COLUMN_NAME_4 
		};
	}
	public String columnTitle(int column){
		return columnNames[column];
	}
	@Override
	public int getRowCount(){
		return rows.size();
	}

	@Override
	public String getColumnName(int c){
		return columnNames[c];
	}
	@Override
	public int getColumnCount(){
		return columnNames.length;
	}
	/**
	 * Every column gets the whole SocketRow, so choosing the field for a column is left to the
	 * renderer.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex){
		return rows.get(rowIndex);

	}

	/**
	 * Keeps the caller's list itself, not a copy, then tells listeners the whole table changed.
	 */
	public void setRows(ArrayList<SocketRow> nodes,MonitorData monitorData){
		this.rows = nodes;
		fireTableDataChanged();
	}
	/**
	 * Scans from the start, so with duplicate pids the first match wins.
	 */
	public int indexOfPid(int pid){
		int index = -1;
		for(SocketRow row : rows){
			++index;
			if (row.getPid() == pid){
				return index;
			}
		}
		return -1;
	}

	public int indexOfKey(String key){
		int index = -1;
		for(SocketRow row : rows){
			++index;
			if (row.getKey().equals(key)){
				return index;
			}
		}
		return -1;
	}
	public ArrayList<SocketRow> getRows(){
		return rows;
	}
	/**
	 * Unlike the two-argument form, this fires no change event.
	 */
	public void setRows(ArrayList<SocketRow> nodeList){
		this.rows = nodeList ;
	}
}
