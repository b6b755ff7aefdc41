/*
 * Backs a Swing table with a list of trace route nodes, one row per node. Each cell returns the
 * node itself, so whoever renders the table picks the field for each column. setNodes swaps the
 * list and refreshes the whole table. updateNode repaints only the row given by the node's own
 * index, so that index must match the node's position in the list.
 */
package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TracertTableModel extends AbstractTableModel 

{
	private static final long serialVersionUID = 9214869904181360720L;

	ArrayList<TracertNode> nodes = new ArrayList<>();

	public static String emptyField = "";

	public static String ipField = "IP";
	public static String hostField = "主机名";
	public static String latencyField = "延迟ms";
	public static String locationField = "位置";
	public static String sentField = "发送";
	public static String packetLossField = "丢包%";

	/**
	 * hostField and sentField are not listed here, so the table has five columns.
	 */
	String[] columnNames = { emptyField, ipField, latencyField, packetLossField, locationField   }; 

	@Override
	public int getRowCount() 

	{
		return nodes.size();
	}

	@Override
	public String getColumnName(int c)

	{
		return columnNames[c];
	}

	@Override
	public int getColumnCount() 
	   
	{
		return columnNames.length;
	}

	// Every column of a row gets the whole node.
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) 

	{
		return nodes.get(rowIndex);
	}

	public void setNodes(ArrayList<TracertNode> nodes)

	{
		this.nodes = nodes;
		fireTableDataChanged();
	}

	public void updateNode(TracertNode node)

	{
		// The row is taken from the node, not found by searching the list. The list itself is left
		// unchanged.
		fireTableRowsUpdated(node.getIndex(), node.getIndex());
	}

	public ArrayList<TracertNode> getNodes() 

	{
		// This is the model's own list, so a caller that edits it must call updateNode or setNodes
		// before the table shows the change.
		return nodes;
	}

	// Replaces the list without notifying listeners.
	public void replaceNodes(ArrayList<TracertNode> tracertNodeList) 

	{
		nodes = tracertNodeList;
	}

}
