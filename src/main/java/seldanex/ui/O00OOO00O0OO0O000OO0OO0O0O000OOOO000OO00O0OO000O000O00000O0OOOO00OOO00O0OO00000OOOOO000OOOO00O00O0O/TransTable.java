package seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O;

import javax.swing.JTable;

import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;

/**
 * 传输任务表格, 每行由 TransTaskRender 绘制
 */
public class TransTable extends JTable {
	private static final long serialVersionUID = 1L;
	TransePanel transePanel;
	TransTaskTableModel taskModel;

	public TransTable(TransePanel transePanel, TransTaskTableModel taskModel) {
		super(taskModel);
		this.transePanel = transePanel;
		this.taskModel = taskModel;
		setTableHeader(null);
		setShowGrid(false);
		setDefaultRenderer(Object.class, new TransTaskRender());
	}

	public TransTask getTask(int row) {
		return taskModel.getTask(row);
	}
}
