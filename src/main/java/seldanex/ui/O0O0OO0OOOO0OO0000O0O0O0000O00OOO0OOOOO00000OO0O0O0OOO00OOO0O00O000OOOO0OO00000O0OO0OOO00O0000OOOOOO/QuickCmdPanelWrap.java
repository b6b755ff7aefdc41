package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

/**
 * 主窗口里的快捷命令区：标题栏显示当前分类，下面是 QuickCmdPanel
 */
public class QuickCmdPanelWrap extends JPanel {
	private static final long serialVersionUID = 6057236893950946215L;

	JLabel titleLabel;
	QuickCmdPanel quickCmdPanel;

	public QuickCmdPanelWrap() {
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 0 0", "[grow]", "[]0[grow]"));
		titleLabel = new JLabel("快捷命令");
		titleLabel.setForeground(new Color(100, 100, 100));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		add(titleLabel, "growx,wrap");
		quickCmdPanel = new QuickCmdPanel(this);
		add(quickCmdPanel, "grow");
	}

	/**
	 * 选中的分类名显示在标题栏
	 */
	public void notifySelected(TabWrap tabWrap) {
		titleLabel.setText("快捷命令 - " + tabWrap.getName());
	}

	public QuickCmdPanel getQuickCmdPanel() {
		return quickCmdPanel;
	}
}
