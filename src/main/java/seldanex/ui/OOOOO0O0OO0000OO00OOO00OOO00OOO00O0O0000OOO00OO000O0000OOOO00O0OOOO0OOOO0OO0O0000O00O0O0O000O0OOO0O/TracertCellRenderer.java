/*
 * Renders each cell of a traceroute table by reusing one CLabel for every cell. The model column
 * decides which TracertNode fact becomes text: column 0 is the hop number, 1 the address with its
 * distinct-address count and host name, 2 the delay, 3 the drop rate, and 4 the location. The
 * label also receives the node and the flags set through setDrawPing, setDrawDropRate and
 * setDrawDelay. Because the label is shared across cells, these are reset on every call before
 * selection or row-striping colors are applied.
 */
package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.IPInfo;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class TracertCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Insets of 8 on the left, 4 on the right and 2 below pad the text inside each cell.
	 */
	Border emptyBorder = BorderFactory.createEmptyBorder(0, 8, 2, 4);
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * One label instance serves every cell, so each call must reset whatever the previous cell set
	 * on it.
	 */
	CLabel renderLabel = new CLabel();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		CLabel label = renderLabel;
		File realfile = null;
		Icon icon = null;
		int align = LEFT;
		boolean link = false;

		TracertTable fileTable = (TracertTable) table;
		// Mapping to the model index keeps the content tied to its column even if the user
		// reorders the view.
		int columnIndex = table.convertColumnIndexToModel(col);
		label.setHorizontalAlignment(LEFT);

		TracertNode node = null;
		label.setDrawDropRate(false);
		label.setDrawPing(false);
		// Only an exact TracertNode fills in the text, and value must be non-null because getClass
		// is called on it.
		if (value.getClass().equals(TracertNode.class)) {
			node = (TracertNode) value;
			String text = "";
			MonitorData monitorData = node.getMonitorData();
			if (columnIndex == 0) {
				// The index is zero-based, so node 0 is shown as 1.
				text = (node.getIndex() + 1) + "";

			} else if (columnIndex == 1) {
				text = node.getIp();
				if (node.getIpCount() > 1) {
					text += "┋" + node.getIpCount();
				}
				if (node.getHostName() != null) {
					text += "┋" + node.getHostName();
				}
				// A hop with no address shows "*", replacing anything built above.
				if (node.getIp() == null) {
					text = "*";
				}
			} else if (columnIndex == 4) {
				String ip = node.getIp();
				if(ip != null) {
					IPInfo ipInfo = node.getIpInfo();
					if(ipInfo != null) {
						// Reserved ranges win over the 192.168. prefix check, and that check wins
						// over the looked-up location; without an IPInfo the cell stays empty.
						if(Tools.isReservedAddress(ip)) {
							text = "保留地址";
						} else if(ip.startsWith("192.168.")) {
							text = "局域网";
						} else {
							text = ipInfo.getLocation();
						}
					}
				}
			} else if (columnIndex == 2) {
				label.setHorizontalAlignment(RIGHT);
				if (node.getIp() != null && monitorData != null) {
					int delay = monitorData.getDelay();
					// A delay of zero or less shows the timeout label instead of a number.
					if (delay > 0) {
						text = delay + "";
					} else {
						text = "超时";
					}
				}
				label.setDrawPing(true);
			} else if (columnIndex == 3) {
				if (monitorData != null) {
					int rev = monitorData.getPingResponses().size();
					int drop = monitorData.getDropCount();
					// For example, 1 drop over 4 responses gives 25; the rate is shown only when
					// at least one response exists, otherwise the cell is blank.
					float dropRate = drop * 100f / rev;
					if (rev > 0) {
						text = Tools.formatFloat(dropRate) + "";
					}
					label.setHorizontalAlignment(RIGHT);
					label.setDrawDropRate(true);
				}
			}
			label.setText(text);
		}

		label.setBorder(emptyBorder);
		label.setTracertNode(node);

		if (columnIndex == 1) {
			label.setDrawDelay(true);
		} else {
			label.setDrawDelay(false);
		}
		if (isSelected) {
			label.setBackground(UI.selectionBackground);
			label.setForeground(UI.selectionForeground);
			label.setOpaque(true);
		} else {
			// Unselected odd rows get a faint translucent gray background, while even rows stay
			// transparent so the table background shows through.
			int n = row % 2;
			label.setForeground(new Color(50, 50, 50));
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
