package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import seldanex.App;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabEvent;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

/**
 * 一个分类下的命令列表，每条命令是一个标签按钮，按钮的源对象是 QuickCmd
 */
public class CmdListPanel extends JPanel implements TabListener {
	private static final long serialVersionUID = 3079528384307167218L;

	QuickCmdPanel quickCmdPanel;
	QuickCmdGroup group;
	TabBar cmdList;

	public CmdListPanel(QuickCmdPanel quickCmdPanel, QuickCmdGroup group) {
		this.quickCmdPanel = quickCmdPanel;
		this.group = group;
		setOpaque(false);
		setLayout(new BorderLayout());
		cmdList = new TabBar();
		cmdList.setOpaque(false);
		cmdList.setForGroup(true);
		cmdList.setForGroupItem(true);
		cmdList.setCmdListPanel(this);
		for (QuickCmd cmd : group.getCommands()) {
			addCmd(cmd);
		}
		cmdList.addListener(this);
		add(cmdList, BorderLayout.CENTER);
		// 命令标签的内容是空面板，放在本面板里，这样从命令标签能找到所在的 QuickCmdPanel
		add(cmdList.getTabPanel(), BorderLayout.SOUTH);
	}

	TabWrap addCmd(QuickCmd cmd) {
		TabWrap tabWrap = cmdList.addTab(new JPanel(null), cmd.getCmdName());
		tabWrap.setSourceObject(cmd);
		// 新标签已被选中，但选中事件发出时它还没有命令，这里补上
		onTabChanged(new TabEvent(tabWrap, TabEvent.TYPE_CHANGE));
		return tabWrap;
	}

	/**
	 * 新命令存入分类并保存
	 */
	public void addCommand(QuickCmd cmd) {
		group.getCommands().add(cmd);
		App.getInstance().saveConfig();
		addCmd(cmd);
		cmdList.revalidate();
		cmdList.repaint();
	}

	/**
	 * 编辑后的命令更新标签名并保存
	 */
	public void updateCommand(TabWrap tabWrap, QuickCmd cmd) {
		tabWrap.setName(cmd.getCmdName());
		tabWrap.getTabButton().setTabWrap(tabWrap);
		App.getInstance().saveConfig();
	}

	public void removeCommand(TabWrap tabWrap) {
		group.getCommands().remove(tabWrap.getSourceObject());
		App.getInstance().saveConfig();
		cmdList.closeTab(tabWrap);
	}

	/**
	 * 选中命令：在参数面板里打开它
	 */
	@Override
	public void onTabChanged(TabEvent event) {
		QuickCmd cmd = (QuickCmd) event.getTabWrap().getSourceObject();
		if (cmd != null && cmdList.getSelectedTab() == event.getTabWrap()) {
			quickCmdPanel.selectCommand(cmd);
		}
	}

	/**
	 * 左键命令：选中它（已选中的标签不再发出选中事件）；右键命令：编辑、删除
	 */
	public void onTabMouseReleased(TabEvent event) {
		MouseEvent mouseEvent = event.getMouseEvent();
		if (mouseEvent != null && mouseEvent.getButton() == MouseEvent.BUTTON1) {
			onTabChanged(event);
		}
		if (mouseEvent == null || mouseEvent.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		final TabWrap tabWrap = event.getTabWrap();
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem editItem = new JMenuItem("编辑...");
		editItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				quickCmdPanel.showEditCmdDialog(tabWrap);
			}
		});
		popupMenu.add(editItem);
		JMenuItem removeItem = new JMenuItem("删除");
		removeItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeCommand(tabWrap);
			}
		});
		popupMenu.add(removeItem);
		popupMenu.show((Component) mouseEvent.getSource(), mouseEvent.getX(), mouseEvent.getY());
	}

	public TabBar getCmdList() {
		return cmdList;
	}

	public QuickCmdGroup getCmdName() {
		return group;
	}
}
