package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * 路由各跳的表格, 每个格子由 TracertCellRenderer 画
 */
public class TracertTable extends JTable {
	private static final long serialVersionUID = -5178466312470521390L;

	public TracertTable() {
		setBorder(null);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setDefaultRenderer(Object.class, new TracertCellRenderer());
	}
}
