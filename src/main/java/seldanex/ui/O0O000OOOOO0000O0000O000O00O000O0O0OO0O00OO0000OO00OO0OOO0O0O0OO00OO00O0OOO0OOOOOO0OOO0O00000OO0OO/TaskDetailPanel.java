package seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO;

import net.miginfocom.swing.MigLayout;

import javax.swing.JPanel;

import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;

/**
 * 任务管理器下方的进程详情：每个进程一个标签页（命令行、环境变量、目录、可执行文件）
 */
public class TaskDetailPanel extends JPanel {
	private static final long serialVersionUID = -6034871937520387231L;
	TaskManagerPanel taskManagerPanel;
	TabBar tabBar;
	TabPanel tabPanel;

	TaskDetailPanel(TaskManagerPanel taskManagerPanel) {
		this.taskManagerPanel = taskManagerPanel;
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
		tabBar = new TabBar();
		add(tabBar, "width 0::,height ::500,growx,growy,wrap");
		tabPanel = tabBar.getTabPanel();
		add(tabPanel, "width :10000:10000,height :10000:10000,growx,growy,wrap");
	}

	/** 该 pid 已打开的标签页，没有时为 null */
	public TabWrap findTab(int pid) {
		for (TabWrap wrap : tabBar.getTabList()) {
			SimpleTaskInfoPanel panel = (SimpleTaskInfoPanel) wrap.getWrapComponent();
			if (panel.getTaskInfo().getPid() == pid) {
				return wrap;
			}
		}
		return null;
	}

	public void openTask(TaskInfo taskInfo) {
		SimpleTaskInfoPanel panel = new SimpleTaskInfoPanel(taskInfo);
		String name = taskInfo.getProcess().getName();
		TabWrap wrap = tabBar.addTab(panel, taskInfo.getPid() + (name != null ? " " + name : ""));
		tabBar.selectTab(wrap);
	}

	public void clear() {
		tabBar.closeAll();
	}

	public TabBar getTabbedPane() {
		return tabBar;
	}
}
