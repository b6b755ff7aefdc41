package seldanex.ui.O000O0OOOOO00O0O00O0OO00O000O00O00000O0OO00000OOOO0O0OOOOO0O0O0OOOOO00OOO000OOO0000O0O0OOO0O0OO00OO0;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TracertTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 9214869904181360720L;
	
		ArrayList<TracertNode> wrapped = new ArrayList<TracertNode>();

	   // column titles
		public static String monitors="";
		public static String addressField="IP";
		public static String hostField="主机名";
		public static String portField="延迟ms";
		public static String terminalWidget="位置";
		public static String passwordField="发送";
		public static String connectButton="丢包%";
	    /**
	     * Column titles are copied from the static fields when each model is built, so later
	     * changes only reach new models. hostField and passwordField are never shown.
	     */
	    String[] authCombo={monitors,addressField,portField,connectButton,terminalWidget};

		public int getRowCount() {
		    return wrapped.size();
		}
		
		public String getColumnName(int c) {
			return authCombo[c];
		}
		public int getColumnCount() {
			return authCombo.length;
		}

		// every column renders the whole node
		public Object getValueAt(int r, int c) {
			return wrapped.get(r);			
		}
		
		public void setNodes(ArrayList<TracertNode> newwrapped){
			wrapped = newwrapped;
			fireTableDataChanged();
		}
		public void updateRow(TracertNode node){
			// The row comes from the node's index, so that index must equal the node's position in
			// the list.
			fireTableRowsUpdated(node.getIndex(),node.getIndex());
		}
		public ArrayList<TracertNode> getNodes(){
			return wrapped;
		}
		public void setNodeList(ArrayList<TracertNode> list) {
			// No event is fired, so views keep the old rows until some later notification.
			wrapped = list;
		}
}
