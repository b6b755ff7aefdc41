package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 分类操作栏：新建分类、添加命令
 */
public class CmdGroupPanel extends JPanel {
	private static final long serialVersionUID = -5520851092361581787L;

	QuickCmdPanel quickCmdPanel;

	public CmdGroupPanel(QuickCmdPanel quickCmdPanel) {
		this.quickCmdPanel = quickCmdPanel;
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 0 0", "[]3[]", "[]"));
		JButton addGroupButton = new JButton("新建文件夹...");
		addGroupButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CmdGroupPanel.this.quickCmdPanel.showAddGroupDialog();
			}
		});
		add(addGroupButton);
		JButton addCmdButton = new JButton("添加命令...");
		addCmdButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CmdGroupPanel.this.quickCmdPanel.showAddCmdDialog();
			}
		});
		add(addCmdButton);
	}
}
