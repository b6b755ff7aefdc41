package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import javax.swing.JPanel;

/**
 * 远程文件面板顶部的工具栏: 地址栏和按钮
 */
public class RemoteBar extends JPanel {
	private static final long serialVersionUID = 1L;
}
