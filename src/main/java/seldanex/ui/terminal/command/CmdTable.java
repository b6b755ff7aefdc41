package seldanex.ui.terminal.command;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * 命令列表：一列、无表头、单选，每行由 CommandRender 画出
 */
public class CmdTable extends JTable {
	private static final long serialVersionUID = 2950417314552207190L;

	public CmdTable(CmdTableModel model) {
		super(model);
		setTableHeader(null);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		setRowHeight(22);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setDefaultRenderer(Object.class, new CommandRender());
		// 渲染器按鼠标位置画悬停行，移动时重画
		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				repaint();
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				repaint();
			}
		});
	}
}
