/*
 * Backs a single-column Swing table with a list of accelerator entry strings: each row shows one
 * element under a blank header, and no cell reports itself editable. The list is handed out and
 * replaced by reference, and no table event is fired when it is replaced.
 */
package seldanex.ui.acce;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class AcceTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 2267856423317178816L;
    private ArrayList<String> entries = new ArrayList<String>();
    String[] columnNames;
    Class<?>[] columnClasses = {Object.class};

    AcceTableModel() {
        columnNames = new String[]{""};
    }

    /**
     * Rows past the end yield null rather than throwing.
     */
    public synchronized Object getValueAt(int rowIndex, int columnIndex) {
        String node = null;
        if (rowIndex < entries.size()) node = entries.get(rowIndex);
        return node;
    }

    /**
     * Returns the index of the first equal entry, or entries.size() when there is none. A null
     * name throws NullPointerException once the list holds any entry.
     */
    public int findRow(String name) {
        int row = 0;
        for (String str : entries) {
            if (name.equals(str)) break;
            row++;
        }
        return row;
    }

    public void setValueAt(Object value, int row, int col) {
        this.fireTableCellUpdated(row, col);
    }

    public synchronized int getRowCount() {
        return entries.size();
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
        if (col == 0) b = true;
        return false;
    }

    public ArrayList<String> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<String> acceList) {
        this.entries = acceList;
    }
}
