/*
 * Renders each cell of a NetTable from a NetRow, one row per process. A single TLabel is reused
 * for every cell. Each call resets its drawing flags, refreshes the row and picks text and
 * alignment by model column. It then applies selection colours or alternating row shading.
 */
package seldanex.ui.MonitorWindows.wrapped;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.Tools;
import seldanex.UI;

//Netstat Table渲染
public class NetCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 4447520712626790317L;
	Border  emptyBorder    = BorderFactory.createEmptyBorder(0, 8, 2, 4);
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * The same label is returned for every cell, so each call must reset whatever it sets, or the
	 * previous cell's state would show.
	 */
	TLabel cellLabel = new TLabel();
	boolean isNetMon = false;

	NetCellRenderer(boolean isforNetMon) {
    	isNetMon = isforNetMon;
    }

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		TLabel v;
		File   realfile = null;
		Icon   ic = null;
		int    H_ALIGN = SwingConstants.LEFT;
		boolean chose=false;
		NetTable ftable = (NetTable) table;
		v = cellLabel;
		String str;
		// The model index keeps each column's content right after the user reorders columns.
		int cmodel = table.convertColumnIndexToModel(column);
		
		v.setAlignmentX(H_ALIGN);
		v.setHorizontalAlignment(H_ALIGN);
		NetRow node = null;
		
		v.setDrawPing(false);
		v.setDrawCpu(false);
		v.setDrawMem(false);
		v.setNode(null);

		// value must not be null. Only NetRow values get new text; any other value keeps the text
		// of the last rendered cell.
		if (value.getClass().equals(NetRow.class)) {
			node = (NetRow) value;
			// Refreshing first makes every getter below read the row's current values.
			node.refresh();			
            str = "";
			if (cmodel == 0) {
				str = node.getPid() + "";
            
			} else if (cmodel == 1) {									
				str =node.getName(); 
			} else if (cmodel == 2) {
				if(node.getState() == NetRow.STATE_ACTIVE) {
					str = node.getLocalIp().replaceAll("::ffff:","");
				}else {
					str = "-";
				}
				v.setHorizontalAlignment( JLabel.LEFT );
			} else if (cmodel == 3) {
				if(node.getState() == NetRow.STATE_ACTIVE) {
					str = node.getLocalIp().replaceAll("::ffff:","");
					str = node.getLocalPort() + "";
		
				}else {
					str = "-";
				}
				v.setHorizontalAlignment( JLabel.RIGHT );
			} else if (cmodel == 4) {
				str = node.getSockets().size() + "";
				v.setHorizontalAlignment( JLabel.RIGHT );
			} else if (cmodel == 5) {
				str = node.getRemoteIps().size() + "";
				v.setHorizontalAlignment( JLabel.RIGHT );
			} else if (cmodel == 6) {
				str = Tools.formatSize(node.getRecvQ());
				v.setHorizontalAlignment( JLabel.RIGHT );
			} else if (cmodel == 7) {
				str = Tools.formatSize(node.getSendQ());
				v.setHorizontalAlignment( JLabel.RIGHT );
			}
			v.setText(str);
		}
		v.setBorder(emptyBorder);
		// Only the name column draws the delay marker.
		if( cmodel == 1) {
			
			v.setDrawDelay(true);
		}else {
			v.setDrawDelay(false);
		}
		if (isSelected) {
			v.setBackground(UI.selectionBackground);
			v.setForeground(UI.selectionForeground);
			v.setOpaque(true);
		} else {
			// Even rows stay transparent and odd rows get a faint gray tint; row 3 gives modulo 1,
			// so it is tinted.
			int modulo = row % 2;
			v.setForeground(new Color(50,50,50));
			if (modulo == 0){
				v.setOpaque(false);
			}else {
				v.setOpaque(true);
				v.setBackground(new Color(100,100,100,10));
			}
		}
		return v;
	}
}
