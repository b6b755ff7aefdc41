package seldanex.ui.O000O0OOOOO00O0O00O0OO00O000O00O00000O0OO00000OOOO0O0OOOOO0O0O0OOOOO00OOO000OOO0000O0O0OOO0O0OO00OO0;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TracertTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 9214869904181360720L;
	
		ArrayList<TracertNode> nodes = new ArrayList<TracertNode>();

	   // column titles
		public static String emptyField="";
		public static String ipField="IP";
		public static String hostField="主机名";
		public static String latencyField="延迟ms";
		public static String locationField="位置";
		public static String sentField="发送";
		public static String packetLossField="丢包%";
	    /**
	     * Column titles are copied from the static fields when each model is built, so later
	     * changes only reach new models. hostField and sentField are never shown.
	     */
	    String[] columnNames={emptyField,ipField,latencyField,packetLossField,locationField};

		public int getRowCount() {
		    return nodes.size();
		}
		
		public String getColumnName(int c) {
			return columnNames[c];
		}
		public int getColumnCount() {
			return columnNames.length;
		}

		// every column renders the whole node
		public Object getValueAt(int r, int c) {
			return nodes.get(r);			
		}
		
		public void setNodes(ArrayList<TracertNode> newNodes){
			nodes = newNodes;
			fireTableDataChanged();
		}
		public void updateRow(TracertNode node){
			// The row comes from the node's index, so that index must equal the node's position in
			// the list.
			fireTableRowsUpdated(node.getIndex(),node.getIndex());
		}
		public ArrayList<TracertNode> getNodes(){
			return nodes;
		}
		public void setNodeList(ArrayList<TracertNode> list) {
			// No event is fired, so views keep the old rows until some later notification.
			nodes = list;
		}
}
