package seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 传输列表右键菜单
 */
public class TransPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	public TransPopupMenu(final TransePanel transePanel, TransTable table, TransTaskTableModel model) {
		boolean selected = table.getSelectedRowCount() > 0;
		JMenuItem openItem = new JMenuItem("打开");
		openItem.setEnabled(selected);
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				transePanel.showTransferPage();
			}
		});
		add(openItem);
		JMenuItem folderItem = new JMenuItem("打开文件夹");
		folderItem.setEnabled(selected);
		folderItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				transePanel.showToolboxPage();
			}
		});
		add(folderItem);
		addSeparator();
		JMenuItem retryItem = new JMenuItem("重试");
		retryItem.setEnabled(selected);
		retryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				transePanel.retrySelected();
			}
		});
		add(retryItem);
		JMenuItem cancelItem = new JMenuItem("取消");
		cancelItem.setEnabled(selected);
		cancelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				transePanel.getCurrentMode();
			}
		});
		add(cancelItem);
		JMenuItem clearItem = new JMenuItem("清除已结束");
		clearItem.setEnabled(model.getRowCount() > 0);
		clearItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				transePanel.getRootPanel();
			}
		});
		add(clearItem);
	}
}
