package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import javax.swing.JPanel;

/**
 * 信息面板 of the navigation panel (created there, not shown).
 */
public class InfoPanel extends JPanel {
	private static final long serialVersionUID = 1L;
}
