package seldanex.ui.terminal.command;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.Command;

/**
 * Table model with one column named cmd; each cell's value is the Command of that row.
 */
public class CmdTableModel extends AbstractTableModel{
  private static final long serialVersionUID = -7592289390289879001L;
  private ArrayList<Command> commands;
  String[] columnNames;
  Class<?>[] columnClasses;



  public CmdTableModel() {
    //This statement initializes the data members
    //of the class.
    commands = new ArrayList<Command>();
    columnNames = new String[]{"cmd"};
    columnClasses = new Class<?>[]{Object.class};
  }

  public int getRowCount() {
    return commands.size();
  }

  public int getColumnCount() {
    return 1;
  }
  //Names the columns
  @Override
  public String getColumnName(int c) {
    // Only column 0 exists, so any other index throws an out-of-bounds exception.
    return columnNames[c];
  }

  public void clear(){
    commands.clear();
    fireTableDataChanged();
  }

  //Defines the array of classes for the data fields.
  @Override
  public Class<?> getColumnClass(int c) {
    return columnClasses[c];
  }

  //Removes a row from the list of commands
  //then notifies the listeners that the row was removed
  public void removeRow(int row) {
    commands.remove(row);
    fireTableRowsDeleted(row, row);
  }

  //Adds a command to the end of the list, then notifies the listeners
  //that a row was added
  synchronized public void addCommand(Command cmd) {
    commands.add(cmd);
    // The new row is the last index: adding to 3 rows fires an insert for row 3.
    fireTableRowsInserted(commands.size() -1, commands.size() -1);
  }


  synchronized public void addFirst(Command cmd) {
    commands.add(0, cmd);
    // Inserting at index 0 shifts every existing row down by one.
    fireTableRowsInserted(0,0);
  }

  //Returns the command of the given row.
  public Object getValueAt(int rowIndex, int columnIndex) {
    Command cmd = commands.get(rowIndex);
    return cmd;
  }
}
