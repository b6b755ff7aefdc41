package seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.Tools;
import seldanex.ui.MonitorWindows.parser.DFItem;

/**
 * 磁盘表：路径，可用/大小
 */
public class DFTable extends JTable {
	private static final long serialVersionUID = -5436425830474131427L;

	public DFTable() {
		setShowGrid(false);
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				DFItem item = (DFItem) value;
				String text = convertColumnIndexToModel(column) == 0 ? item.getMountedOn()
						: Tools.formatSize(item.getAvail()) + "/" + Tools.formatSize(item.getSize());
				return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
			}
		});
	}
}
