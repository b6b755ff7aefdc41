/*
 * Renders every SocketRow cell of a SocketTable through one reused JLabel, choosing the text and
 * alignment by model column. Column 0 shows a location looked up from the remote address, column 1
 * the address, column 2 the port, and columns 3 and 4 the formatted send and receive speeds.
 * Background comes from the UI selection colours when the row is selected; otherwise odd view rows
 * get a faint translucent gray and even rows stay transparent.
 */
package seldanex.ui.MonitorWindows.wrapped.wrapped;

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

import seldanex.IPInfo;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.MonitorWindows.wrapped.SocketRow;

public class SocketCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 4447520712626790317L;
	Border emptyBorder = BorderFactory.createEmptyBorder(0, 8, 2, 4);
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * The same label is returned for every cell, so each call must reset whatever it sets, or
	 * values from the previous cell carry over.
	 */
	JLabel cellLabel;

	SocketCellRenderer() {
		cellLabel = new JLabel();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		// Any other table type throws ClassCastException here.
		SocketTable socketTable = (SocketTable) table;

		JLabel label = cellLabel;
		File realfile = null;
		Icon icon = null;
		int align = SwingConstants.LEFT;
		boolean link = false;

		// Mapping to the model index keeps each column's content correct after the user drags
		// columns into a new order.
		int columnIndex = table.convertColumnIndexToModel(col);
		label.setAlignmentX(align);
		label.setHorizontalAlignment(SwingConstants.LEFT);

		SocketRow node0 = null;
		// Only an exact SocketRow gets new text; other values keep the previous cell's text, and a
		// null value throws here.
		if (value.getClass().equals(SocketRow.class)) {
			node0 = (SocketRow) value;

			String text = "";
			if (columnIndex == 0) {

				String ip = node0.getRemoteAddress();
				if (ip != null) {

					// A location is shown only when a lookup result exists. Reserved addresses and
					// 192.168.* addresses get fixed labels instead of the looked-up location.
					IPInfo ipInfo = Tools.getIPInfo(socketTable, ip);
					if (ipInfo != null) {
						if (Tools.isReservedAddress(ip)) {
							text = "\u4fdd\u7559\u5730\u5740";
						} else if (ip.startsWith("192.168.")) {
							text = "\u5c40\u57df\u7f51";
						} else {
							text = ipInfo.getLocation();
						}

					}

				}

				label.setHorizontalAlignment(SwingConstants.LEFT);
			} else if (columnIndex == 1) {
				String address = node0.getRemoteAddress();

				text = address;
				label.setHorizontalAlignment(SwingConstants.LEFT);
			} else if (columnIndex == 2) {
				text = node0.getRemotePort() + "";
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (columnIndex == 3) {
				text = Tools.formatSize(node0.getSendSpeed());
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (columnIndex == 4) {
				text = Tools.formatSize(node0.getReceiveSpeed());
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			label.setText(text);
		}
		label.setBorder(emptyBorder);
		if (isSelected) {
			label.setBackground(UI.selectionBackground);

			label.setForeground(UI.selectionForeground);
			label.setOpaque(true);
		} else {
			// alternate row shading
			int n = row % 2;
			// The foreground is set again on every call because the selected branch changes it on
			// the shared label.
			label.setForeground(new Color(50, 50, 50));
			// Even rows are left non-opaque so the table's own background shows through; odd rows
			// paint gray with alpha 10.
			if (n == 0) {
				label.setOpaque(false);
			} else {
				label.setOpaque(true);
				label.setBackground(new Color(100, 100, 100, 10));
			}

		}
		return label;
	}
}
