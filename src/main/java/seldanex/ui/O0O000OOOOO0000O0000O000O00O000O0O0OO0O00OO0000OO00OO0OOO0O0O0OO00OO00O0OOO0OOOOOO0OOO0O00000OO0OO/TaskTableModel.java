/*
 * Swing table model that shows a list of TopRow objects under one of two fixed column sets, chosen
 * once at construction: a process view (user, memory, CPU, location) or a network view (IP count,
 * connections, upload, download). The table reads column names and counts from the header array,
 * while each cell receives the whole row object. updateRows swaps in a new list and fires a full
 * refresh; updateRow repaints one row.
 */
package seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;

public class TaskTableModel extends AbstractTableModel {
  private static final long serialVersionUID = 9214869904181360720L;
  ArrayList<TopRow> rows = new ArrayList<TopRow>();
  public static String headerPid = "PID";
  public static String headerUser = "用户";
  public static String headerMemory = "内存";
  public static String headerCpu = "CPU";
  public static String headerName = "名称";
  public static String headerLocation = "位置";
  public static String headerWorkDir = "工作目录";
  public static String headerNameAndCommand = "名称┋命令行";
  public static String headerConnections = "连接数";
  public static String headerIpCount = "IP数";
  public static String headerUpload = "上传";
  public static String headerDownload = "下载";
  public static String headerPacketLoss = "丢包%";
  /**
   * Set once in the constructor; its length is the column count and its order maps column indexes
   * to headers.
   */
  String[] columnNames;
  boolean netMonitor = false;
  public TaskTableModel(boolean forNetMon) {
    netMonitor = forNetMon;
    if (!forNetMon) {
      columnNames = new String[]{
          headerPid,
          headerUser,
          headerMemory,
          headerCpu,
          headerNameAndCommand,
          headerLocation
      };
    } else {
      columnNames = new String[]{
          headerPid,
          headerNameAndCommand,
          headerIpCount,
          headerConnections,
          headerUpload,
          headerDownload
      };
    }
  }

  public String columnHeader(int column) {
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
      // Every column of a row gets the same TopRow, so the cell renderer must pick the field for
      // its column.
      return rows.get(rowIndex);
  }

  public void updateRows(ArrayList<TopRow> nodes, MonitorData netRecordMap) {
    if (netMonitor) {
      // The caller's list is stored by reference in both branches, so later changes to it reach
      // the table only with the next event.
      rows = nodes;
    } else {
      ArrayList<TopRow> newList = new ArrayList<TopRow>();
      rows = nodes;
    }
    this.fireTableDataChanged();
  }

  // Returns the index of the first row with the given pid or of the first null row;
  // without a match this is the last index (-1 for an empty list).
  public int findRowByPid(int pid) {
    int index = -1;
    for (TopRow row : rows) {
      index++;
      // A null row stops the scan even if a matching pid follows: for rows [pid 5, null, pid 7],
      // findRowByPid(7) returns 1.
      if (row == null) return index;
      if (row.getPid() == pid) {
        break;
      }
    }
    return index;
  }

  public void updateRow(TopRow node) {
    // The row's own getIndex must equal its position in rows, or a different row is repainted.
    this.fireTableRowsUpdated(node.getIndex(), node.getIndex());
  }

  public ArrayList<TopRow> getRows() {
    return rows;
  }

  public void setRows(ArrayList<TopRow> nodeList) {
    // No change event is fired here, so the table shows the new list only after a later event.
    this.rows = nodeList;
  }
}
