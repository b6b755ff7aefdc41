package seldanex.ui.O00OOO00O0OOOOO0O000OO0O0OO0OO0OO0000OOO0000O0O0O0O0O000000OOOOO00O000OOO0OOOO0O0O000OOO0O00O0OO00;

import javax.swing.JDialog;

/**
 * 主题管理窗口
 */
public class ThemeManagerDialog extends JDialog {
}
