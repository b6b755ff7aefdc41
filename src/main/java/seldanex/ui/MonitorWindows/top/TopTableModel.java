/*
 * Swing table model that shows a list of TopRow objects under memory, CPU and command headers.
 * Every cell returns the whole row object. setRows swaps the list and tells listeners to reload,
 * assignRows swaps it silently, and updateRow repaints one row at the index that row carries.
 */
package seldanex.ui.MonitorWindows.top;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;

public class TopTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 9214869904181360720L;
    ArrayList<TopRow> rows = new ArrayList<>();

    /**
     * Public, non-final labels; the constructor uses three of them as column headers.
     */
    public static String PID = "PID";
    public static String USER = "用户";
    public static String MEMORY = "内存";
    public static String CPU = "CPU";
    public static String NAME = "名称";
    public static String LOCATION = "位置";
    public static String WORK_DIR = "工作目录";
    public static String COMMAND = "命令";
    public static String CONNECTIONS = "连接数";
    public static String IP_COUNT = "IP数";
    public static String UPLOAD = "上传";
    public static String DOWNLOAD = "下载";
    public static String LOSS_PERCENT = "丢包%";

    String columnNames[];

    boolean dirty = false;

    public TopTableModel() {
        columnNames = new String[]{
                MEMORY,
                CPU,
                COMMAND

        };
    }

    /**
     * Same lookup as getColumnName; a column outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public String headerAt(int column) {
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

    // Every column of a row yields the whole row object.
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex);
    }

    public void setRows(ArrayList<TopRow> nodes) {
        // The caller's list is kept by reference, so the caller's later edits reach the table
        // directly.
        rows = nodes;

        fireTableDataChanged();
    }

    /**
     * A linear scan returns the first matching position, e.g. pids [12, 40, 7] with pid 40 gives
     * 1; a missing pid or an empty list gives -1.
     */
    public int indexOfPid(int pid) {
        int index = -1;
        for (TopRow row : rows) {
            index++;
            if (row.getPid() == pid) {
                return index;
            }
        }

        return -1;
    }

    public void updateRow(TopRow node) {
        // Relies on node.getIndex() matching the row's current position in the list; the model
        // never checks it.
        fireTableRowsUpdated(node.getIndex(), node.getIndex());
    }

    public ArrayList<TopRow> getRows() {
        return rows;
    }

    public void assignRows(ArrayList<TopRow> nodeList) {
        // No event is fired, so a table shows the new rows only after a later change notification.
        rows = nodeList;
    }
}
