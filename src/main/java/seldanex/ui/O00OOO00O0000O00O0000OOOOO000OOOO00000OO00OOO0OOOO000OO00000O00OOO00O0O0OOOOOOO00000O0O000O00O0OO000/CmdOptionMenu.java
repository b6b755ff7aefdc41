package seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import seldanex.App;
import seldanex.ClientConfig;

/**
 * 命令输入框的选项菜单
 */
public class CmdOptionMenu extends JPopupMenu {
	private static final long serialVersionUID = -4380606913587512384L;
	AutoCompleteCmdAF autoCompleteCmdAF;
	JCheckBoxMenuItem clearItem;
	JCheckBoxMenuItem fullPathItem;

	public CmdOptionMenu(AutoCompleteCmdAF autoCompleteCmdAF) {
		this.autoCompleteCmdAF = autoCompleteCmdAF;
		clearItem = new JCheckBoxMenuItem("发送后清空");
		clearItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				App.getInstance().getConfig().setClearAfterSend(clearItem.isSelected());
				App.getInstance().saveConfig();
			}
		});
		add(clearItem);
		fullPathItem = new JCheckBoxMenuItem("补全完整路径");
		fullPathItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				App.getInstance().getConfig().setFullPathCompletion(fullPathItem.isSelected());
				App.getInstance().saveConfig();
			}
		});
		add(fullPathItem);
		addSeparator();
		JMenuItem refreshItem = new JMenuItem("刷新补全列表");
		refreshItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				App.executor.execute(new Runnable() {
					@Override
					public void run() {
						CmdOptionMenu.this.autoCompleteCmdAF.refreshMonitor();
					}
				});
			}
		});
		add(refreshItem);
		JMenuItem helpItem = new JMenuItem("终端使用帮助");
		helpItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new TerminalHelpDialog(App.getInstance().getMainWindow());
			}
		});
		add(helpItem);
	}

	/**
	 * 打开前按当前设置更新勾选
	 */
	public void refresh() {
		ClientConfig config = App.getInstance().getConfig();
		clearItem.setSelected(config.getClearAfterSend());
		fullPathItem.setSelected(config.isFullPathCompletion());
	}
}
